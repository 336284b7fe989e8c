/*
 * Receives WeChat SDK replies: onCreate hands the launching intent to the SDK, which reports
 * through onReq or onResp, and each of those closes the screen. Only a successful authorization
 * response opens phone binding, carrying its openId as an extra.
 */
package com.selvadex.tenghui.onepay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvadex.tenghui.onepay.usercenter.login.BindingPhoneNumberActivity;
import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat starts this screen with its reply. A successful sign-in goes on to phone binding with
 * the user's openId; anything else just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false return means the intent held no WeChat message, so nothing will call back and
        // the screen closes at once.
        if (!WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is the SDK's success code; a cancelled or denied sign-in, or another response
        // type, skips straight to finish.
        if (resp instanceof SendAuth.Resp && resp.errCode == 0) {
            Intent intent = new Intent(this, BindingPhoneNumberActivity.class);
            intent.putExtra("openId", ((SendAuth.Resp) resp).openId);
            startActivity(intent);
        }
        finish();
    }
}
