/*
 * Login screen for a username or phone plus password, with a way into WeChat login. attemptLogin
 * checks the two fields, hashes the password and posts it to the login endpoint under the tag
 * login. onSuccess dispatches on that tag. On status 0 it stores the uid, username, img and
 * mobile, sets the login state, returns the UserInfo to the caller with result code 1111,
 * broadcasts a balance refresh and closes. initViews must run before initData and initListeners,
 * which use the fields it fills.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.UserInfo;
import com.selvadex.tenghui.onepay.util.DigestFactory;
import com.selvadex.tenghui.onepay.util.NoSpaceInputFilter;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback {

    private EditText usernameEdit;
    private TextView passwordEdit;

    private ImageView weixinButton;
    /**
     * App id used both to create the WeChat API object and to register it.
     */
    private static String wxAppId = "YOUR_WECHAT_APP_ID";
    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    static IWXAPI wxApi;

    /**
     * The launching intent, kept so onSuccess can attach the logged-in UserInfo to it as result
     * data.
     */
    private Intent intent;

    Handler handler = new Handler();

    /**
     * Fields are checked in order, and only the first empty one gets an error: with both empty,
     * only the username field is marked. TextUtils.isEmpty counts both null and "" as empty.
     */
    private void attemptLogin() {
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            usernameEdit.setError("请输入用户名或手机号");
            return;
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.setError("请输入密码");
            return;
        } else {
            // Only the hex digest of the password leaves the device in this request.
            String digestPassword = DigestFactory.createDefault().hexDigest(password);
            Map<String, String> param = new HashMap<>();
            param.put("username", username);
            param.put("pasword", digestPassword);
            // The tag login is the value onSuccess switches on; the response comes back through
            // this activity's callbacks.
            CommonRequest.send(this, "api/accountoperation/login", param, this, "login", "POST",
                    true, true);
        }
    }

    private void sendBalanceBroadcast() {
        sendBroadcast(new Intent("com.selvadex.onepay.get.balance"));// 发送刷新余额广播
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null before the window's view exists, and then there is nothing to
        // hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
        }
    }


    @Override
    protected void initViews() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title_text);
        titleTv.setText("用户登录");
        titleTv.setVisibility(View.VISIBLE);
        ImageView returnIV = (ImageView) findViewById(R.id.iv_title_back_button);
        returnIV.setVisibility(View.VISIBLE);
        returnIV.setOnClickListener(this);
        TextView tv_to_phone_register = (TextView) findViewById(R.id.to_phone_register);
        tv_to_phone_register.setOnClickListener(this);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.et_user_name_or_phone_num);
        passwordEdit = (TextView) findViewById(R.id.et_password);

        TextView forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordText.setOnClickListener(this);
        initWeiXinLogin();

        weixinButton = (ImageView) findViewById(R.id.iv_weinxin);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // One filter instance is shared by both fields, which must already have been assigned by
        // initViews.
        NoSpaceInputFilter noSpaceInputFilter = new NoSpaceInputFilter();
        usernameEdit.setFilters(new InputFilter[]{noSpaceInputFilter});
        passwordEdit.setFilters(new InputFilter[]{noSpaceInputFilter});
        // Saved for onSuccess, which puts the UserInfo extra on this same intent before calling
        // setResult.
        intent = getIntent();
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse res) {
        // 处理返回数据

        switch (request.getTag().toString()) {
            // Only the login tag is handled; a success callback carrying any other tag does
            // nothing.
            case "login":
                // 处理登录返回的数据
                if (res != null) {
                    String status = res.getStatu();
                    // Status 0 means success, 1 means too many failed attempts and 5 means a wrong
                    // username or password. Any other status shows nothing and keeps the page
                    // open.
                    if (status.equals("0")) {
                        // 登录成功
                        JSONObject userInfoJson = (JSONObject) res.getData();
                        // The payload is parsed through its JSON text into UserInfo.
                        UserInfo userInfo = JSONObject.parseObject(userInfoJson.toString(),
                                UserInfo.class);
                        // The name and key arguments both use the field's own name, for example
                        // uid and uid for the user id.
                        SharedPreferencesUtil.putString(this, "uid",
                                "uid", userInfo.getUid());
                        SharedPreferencesUtil.putString(this, "username",
                                "username", userInfo.getUsername());
                        SharedPreferencesUtil.putString(this, "img",
                                "img", userInfo.getImg());
                        SharedPreferencesUtil.putString(this, "mobile",
                                "mobile", userInfo.getMobile());
                        LoginStateUtil.setLoginState(true);
                        // putExtra accepts UserInfo, so it is Serializable or Parcelable; the
                        // caller reads it from the result data along with code 1111.
                        intent.putExtra("userInfo", userInfo);
                        setResult(1111, intent);
                        sendBalanceBroadcast();

                        //统计
                        TalkingDataAppCpa.onLogin(userInfo.getUid());
                        // The keyboard is hidden before finish so it does not remain over the
                        // previous screen.
                        hideKeyboard();
                        finish();
                    } else if (status.equals("1")) {
                        // 出错次数过多，登录限制
                        CommonToast.makeToast(this, "出错次数过多登录限制", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("5")) {
                        CommonToast.makeToast(this, "用户名或密码不正确", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(HttpRequest request, String errorMsg, String description) {
        // Shown for any request failure whatever its tag; the fields keep their contents for a
        // retry.
        CommonToast.makeToast(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        // 登录失败

    }

    /**
     * 微信登录初始化
     */
    private void initWeiXinLogin() {
        // Created and registered only by the first LoginActivity; later instances reuse the static
        // object along with the context it was created with.
        if (null == wxApi) {
            wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
            wxApi.registerApp(wxAppId);
        }
    }

    @Override
    protected void initListeners() {
        // weixinButton is looked up at the end of initViews, so that method must already have run.
        weixinButton.setOnClickListener(new WeChatLoginClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;

    }

    @Override
    public void onClick(View v) {
        // A fresh intent for each click. Only the register and forgot-password branches use it,
        // each opening its page on top of this one without closing the login screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                // The keyboard is hidden before closing, as on a successful login.
                hideKeyboard();
                finish(); // 关闭页面
                break;
            case R.id.to_phone_register:

                intent.setClass(LoginActivity.this, RegisterActivity.class);

                startActivity(intent);
                break;
            case R.id.tv_forget_password:

                intent.setClass(LoginActivity.this, RetrievePasswordActivity.class);

                startActivity(intent);
                break;
            case R.id.tv_login:
                attemptLogin();
                break;
            default:
                break;
        }
    }

}
