package com.selvadex.tenghui.onepay.home;

import android.os.SystemClock;

class TickerRunnable implements Runnable {

	private final HomeFragment fragment;

	TickerRunnable(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void run() {
		// Runs off the main thread until the fragment is destroyed. Every 5 s (10*500 ms) it
		// sends message 199.
		while (true) {
			SystemClock.sleep(10*500);
			if (fragment.getActivity() == null) {
				return;
			}
			fragment.handler.sendEmptyMessage(199);
			
		}
	}
}
