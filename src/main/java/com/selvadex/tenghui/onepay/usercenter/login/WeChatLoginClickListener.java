/*
 * Starts a WeChat authorization request from LoginActivity when the WeChat button is tapped. A
 * message saying WeChat is not installed is shown as a toast when the app is missing.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.selvadex.tenghui.onepay.view.CommonToast;

class WeChatLoginClickListener implements View.OnClickListener {
	final LoginActivity activity;

	WeChatLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (LoginActivity.wxApi.isWXAppInstalled()) {
			// The user can cancel the spinner. If they don't, DismissDialogRunnable closes it
			// after 5000 ms and finishes the activity, whether or not WeChat has answered by then.
			ProgressDialog waitingDialog = new ProgressDialog(this.activity);
			waitingDialog.setCancelable(true);
			waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog.setMessage("加载中...");
			waitingDialog.show();
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state value is sent with the request. The code that handles the WeChat reply can
			// compare it with this value.
			req.state = "onepay_wx_login";
			LoginActivity.wxApi.sendReq(req);
			this.activity.handler.postDelayed(
					new DismissDialogRunnable(this, waitingDialog), 5000L);
		} else {
			CommonToast.makeToast(this.activity, "没有安装微信,请先安装微信!",
					Toast.LENGTH_SHORT).show();
		}
	}
}
