/*
 * Moves the home banner pager forward one page, then reposts itself on the same handler after 5000
 * ms, so it repeats until its callbacks are removed.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Handler;

class AutoScrollRunnable implements Runnable {

	final HomeFragment fragment;
	final Handler handler;

	AutoScrollRunnable(HomeFragment homeFragment, Handler handler) {
		fragment = homeFragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		int currentItem = fragment.bannerPager.getCurrentItem();
		currentItem = currentItem+1;
		fragment.bannerPager.setCurrentItem(currentItem);
		handler.postDelayed(this, 5000);
	}
}
