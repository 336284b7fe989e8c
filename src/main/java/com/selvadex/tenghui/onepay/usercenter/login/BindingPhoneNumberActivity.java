/*
 * Screen that links a WeChat openid, received in the launching intent's openId extra, to an
 * existing account by phone number and password. initData reads the openid. bindAccount sends it
 * with the username and a hex digest of the password to the weibinding endpoint. onSuccess reads
 * the returned status: on 0 it stores the user's details and login state, broadcasts a balance
 * refresh, reports the login to TalkingData and closes; on 1 to 3 it shows a matching message. The
 * bind button's clicks go to a BindPhoneClickListener built with this activity.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.UserInfo;
import com.selvadex.tenghui.onepay.util.DigestFactory;
import com.selvadex.tenghui.onepay.util.PhoneValidator;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录输入手机号绑定页面
 */
public class BindingPhoneNumberActivity extends BaseActivity implements View
        .OnClickListener, ResponseCallback {

    EditText phoneEdit;

    PhoneValidator phoneValidator;
    EditText passwordEdit;
    private TextView bindButton;

    /**
     * WeChat openid from the launching intent; it stays null when the intent has no openId extra,
     * and the request map then holds null under openid.
     */
    private String openId;


    /**
     * Only the default digest's hex string of the password goes into the map, never the typed
     * text. The request is tagged weibinding and is answered through this activity's onSuccess or
     * onFailure.
     */
    void bindAccount(String username, String password) {
        String digestPassword = DigestFactory.createDefault().hexDigest(password);
        Map<String, String> param = new HashMap<>();
        param.put("openid", openId);
        param.put("username", username);
        param.put("password", digestPassword);
        CommonRequest.send(this, "api/accountoperation/weibinding", param, this, "weibinding",
                "POST",
                true, true);
    }




    private void sendBalanceBroadcast() {

        // Asks any receiver registered for this action to reload the balance, since the signed-in
        // account has just changed.
        sendBroadcast(new Intent("com.selvadex.onepay.get.balance"));// 发送刷新余额广播
    }

    @Override
    protected void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title_text);
        titleTv.setText("绑定手机号");
        titleTv.setVisibility(View.VISIBLE);

        ImageView returnIV = (ImageView) findViewById(R.id.iv_title_back_button);
        returnIV.setVisibility(View.VISIBLE);
        returnIV.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone_num);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        bindButton = (TextView) findViewById(R.id.tv_binding_now);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            openId = intent.getStringExtra("openId");
        }
        phoneValidator = new PhoneValidator();

    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse res) {
        // 处理返回数据
        if (res != null) {
            Log.i(simpleName, res.toString());

            String statu = res.getStatu();
            // Status codes from the bind endpoint: 0 means success, 1 means the username is not a
            // phone number, 2 means a wrong phone or password, and 3 means a system error. Any
            // other status, or a null response, leaves the page open with no message.
            if ("0".equals(statu)) {
                // 绑定成功
                CommonToast.makeToast(BindingPhoneNumberActivity.this, "绑定账号成功!", Toast
                        .LENGTH_SHORT).show();
                // The data payload is expected to be a fastjson JSONObject; it is turned back into
                // JSON text and parsed into UserInfo.
                JSONObject userJson = (JSONObject) res.getData();
                UserInfo userInfo = JSONObject.parseObject(userJson.toString(),
                        UserInfo.class);
                // uid, username, mobile and the weixin flag are saved, and the login state is
                // set, before the broadcast is sent and the page closes.
                SharedPreferencesUtil.putString(this, "uid",
                        "uid", userInfo.getUid());
                SharedPreferencesUtil.putString(this, "username",
                        "username", userInfo.getUsername());
                SharedPreferencesUtil.putString(this, "mobile",
                        "mobile", userInfo.getMobile());
                // Marks the session as a WeChat one. LoginActivity does not set this flag and
                // stores img instead.
                SharedPreferencesUtil.putBoolean(this, "weixin",
                        "weixin", true);
                LoginStateUtil.setLoginState(true);
                sendBalanceBroadcast();

                TalkingDataAppCpa.onLogin(userInfo.getUid());
                // The page closes only on success, so after an error status the user can correct
                // the fields and try again.
                finish();
            } else if ("1".equals(statu)) {
                CommonToast.makeToast(BindingPhoneNumberActivity.this, "用户名不是手机号", Toast
                        .LENGTH_SHORT).show();
            } else if ("2".equals(statu)) {
                CommonToast.makeToast(BindingPhoneNumberActivity.this, "手机号或密码不正确", Toast
                        .LENGTH_SHORT).show();
            } else if ("3".equals(statu)) {
                CommonToast.makeToast(BindingPhoneNumberActivity.this, "系统错误，请稍后再试", Toast
                        .LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onFailure(HttpRequest request, String errorMsg, String description) {
        // Shown on any request failure; no status is examined on this path.
        CommonToast.makeToast(BindingPhoneNumberActivity.this, "绑定账号失败!", Toast.LENGTH_SHORT)
                .show();

    }

    @Override
    protected void initListeners() {
        // bindButton is assigned in initViews, so initViews must have run before this method.
        bindButton.setOnClickListener(new BindPhoneClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone_number;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; any other view routed here is ignored.
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            default:
                break;
        }
    }
}
