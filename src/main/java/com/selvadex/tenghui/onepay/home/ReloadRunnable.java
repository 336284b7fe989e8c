package com.selvadex.tenghui.onepay.home;

class ReloadRunnable implements Runnable {

	final HomeFragment fragment;

	ReloadRunnable(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void run() {
		// Ends the list's loading state each time it is posted; it does not repost itself.
		fragment.listView.stopLoadMore(true);
	}
}
