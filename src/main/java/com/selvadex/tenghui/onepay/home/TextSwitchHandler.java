/*
 * On message 199, refreshes the winning-message view's animations, advances currentIndex, and
 * shows the next entry of winningTexts, wrapping around by modulo.
 */
package com.selvadex.tenghui.onepay.home;

import android.os.Handler;
import android.os.Message;

class TextSwitchHandler extends Handler {

	private final HomeFragment fragment;

	TextSwitchHandler(HomeFragment homeFragment) {
		fragment = homeFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 199:
			fragment.winningMessageView.refreshAnimations();
			fragment.currentIndex++;
			fragment.winningMessageView.setText(fragment.winningTexts[fragment.currentIndex % fragment.winningTexts.length]);
			break;
		}
	}
}
