/*
 * Runs on the SMSService side and handles the countdown ticks that SmsCountdownRunnable sends with
 * code 9070, passing each remaining count on to listeners as the "msgContent" broadcast extra.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

class SmsCountdownHandler extends Handler {
	final SMSService service;

	SmsCountdownHandler(SMSService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9070:
			int countdownCount = msg.arg1;
			// At zero the repeating task is removed and countdownSeconds goes back to 120, so the
			// next countdown starts fresh. The zero tick is still broadcast.
			if (countdownCount <= 0) {
				this.service.handler.removeCallbacks(this.service.countdownTask);
				this.service.countdownSeconds = 120;
			}
			this.service.broadcastIntent.putExtra("msgContent",
					countdownCount);
			this.service.sendBroadcast(this.service.broadcastIntent);
			break;
		case 0:
			// Message code 0 only toggles the soft keyboard and does not touch the countdown
			// state.
			this.service.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}
}
