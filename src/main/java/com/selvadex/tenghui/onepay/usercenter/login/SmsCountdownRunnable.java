/*
 * Lowers SMSService.countdownSeconds by one on each run and sends the new value to the service
 * handler, then posts itself again one second later.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.os.Message;

class SmsCountdownRunnable implements Runnable {
	final SMSService service;

	SmsCountdownRunnable(SMSService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Message msg = Message.obtain();
		this.service.countdownSeconds = this.service.countdownSeconds - 1;
		// Starting from 120, the first tick sends 119. A run that takes the count below zero sends
		// nothing and stops posting itself.
		if (this.service.countdownSeconds >= 0) {
			msg.arg1 = this.service.countdownSeconds;
			msg.what = 9070;
			this.service.handler.sendMessage(msg);
			this.service.handler.postDelayed(this, 1000L);
		}
	}
}
