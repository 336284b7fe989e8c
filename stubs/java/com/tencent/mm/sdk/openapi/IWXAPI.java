package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK (not available here). This device has no WeChat unless a test
 * calls setInstalled(openId); WeChat then answers a SendAuth.Req at once by starting the app's
 * .wxapi.WXEntryActivity with a successful reply for that openId in the extras.
 */
public class IWXAPI {

    private static String installedOpenId;
    private final Context context;

    IWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** For tests only: non-null makes WeChat present and signed in as openId; null removes it. */
    public static void setInstalled(String openId) {
        installedOpenId = openId;
    }

    public boolean isWXAppInstalled() {
        return installedOpenId != null;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        if (installedOpenId == null || !(req instanceof SendAuth.Req)) {
            return false;
        }
        Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("wx_openid", installedOpenId)
                .putExtra("wx_state", ((SendAuth.Req) req).state);
        context.startActivity(intent);
        return true;
    }

    /** Passes a reply found in intent to handler; false when the intent carries none. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("wx_openid")) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.openId = intent.getStringExtra("wx_openid");
        resp.state = intent.getStringExtra("wx_state");
        handler.onResp(resp);
        return true;
    }
}
