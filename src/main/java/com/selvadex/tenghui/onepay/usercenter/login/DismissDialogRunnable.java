/*
 * Closes the WeChat login progress dialog and then finishes the LoginActivity that started it,
 * when posted after a delay.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.app.ProgressDialog;

class DismissDialogRunnable implements Runnable {
	final WeChatLoginClickListener listener;
	final ProgressDialog dialog;

	DismissDialogRunnable(WeChatLoginClickListener listener, ProgressDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		this.dialog.cancel();
		this.listener.activity.finish();
	}
}
