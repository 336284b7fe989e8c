/*
 * Each time it runs, it calls requestAnnounced(false) on the home fragment once; it does not
 * repost itself.
 */
package com.selvadex.tenghui.onepay.home;

class DelayedFetchRunnable implements Runnable {

	private final HomeFragment fragment;

	DelayedFetchRunnable(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void run() {
		fragment.requestAnnounced(false);
	}
}
