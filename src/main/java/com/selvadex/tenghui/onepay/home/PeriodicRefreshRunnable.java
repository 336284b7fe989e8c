/*
 * Calls requestAnnounced(false) on the home fragment, then reposts itself every 20 seconds
 * (1000*20 ms) until its callbacks are removed.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Handler;

class PeriodicRefreshRunnable implements Runnable {

	final HomeFragment fragment;
	final Handler handler;

	PeriodicRefreshRunnable(HomeFragment homeFragment, Handler handler) {
		fragment = homeFragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		fragment.requestAnnounced(false);
		handler.postDelayed(this, 1000*20);
	}
}
