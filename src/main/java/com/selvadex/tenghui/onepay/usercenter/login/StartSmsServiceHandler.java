/*
 * Starts SMSService, with a fixed action string, when a message with code 1 reaches this handler.
 * Other codes are ignored.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartSmsServiceHandler extends Handler {
	final RegisterActivity activity;

	StartSmsServiceHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Intent intent = new Intent(this.activity, SMSService.class);
			// SMSService has to match this action string if it branches on the intent it receives.
			intent.setAction("com.example.communication.MSG_ACTION");
			this.activity.startService(intent);
			break;
		}
	}
}
