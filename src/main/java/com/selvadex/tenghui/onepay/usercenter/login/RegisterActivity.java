/*
 * Registration screen driven by a chain of three requests whose replies all land in onSuccess,
 * dispatched by request tag. Tapping the code button checks that the four text fields are filled,
 * then posts "yanzheng". The status 0 data of that reply is hashed into the "code" parameter of a
 * "reg" request, which also carries the form values and, when present, the openId from the launch
 * intent. A status 0 "reg" reply stores userId and messages the handler. The register button then
 * posts "check" with userId and the typed code, and status 0 closes the screen. MsgReceiver shows
 * countdown broadcasts on the code button, and agreementDeclined gates the final step.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.util.DigestFactory;
import com.selvadex.tenghui.onepay.usercenter.ServiceAgreementActivity;
import com.selvadex.tenghui.onepay.util.NoSpaceInputFilter;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText usernameInput;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText confirmInput;
    private EditText codeInput;
    private CheckBox agreementCheck;
    private TextView sendCodeButton;

    private Handler handler;
    private MsgReceiver msgReceiver;
    /**
     * Captured on each button tap and read later in onSuccess when "yanzheng" succeeds. So "reg"
     * sends what the fields held when the code button was tapped.
     */
    private String username;
    private String phone;
    private String password;
    private String confirmPassword;
    /**
     * Set from a status 0 "reg" reply and sent as "id" by checkVerifyCode. While it is null, "id"
     * is left out of that request.
     */
    private String userId;
    /**
     * Optional extra from the launch intent. When present, it is added to the "reg" request as
     * "openid".
     */
    private String openId;
    /**
     * True means the user unticked the agreement. It starts false to match the box being selected
     * in initViews.
     */
    private boolean agreementDeclined;

    public RegisterActivity() {
        // This handler receives message 1 after a successful "reg" reply.
        this.handler = new StartSmsServiceHandler(this);
        this.agreementDeclined = false;
    }

    private void doRegister(String serverToken, String name, String mobile, String pwd, String confirmPwd) {
        Map<String, String> params = new HashMap();
        // The token from the "yanzheng" reply gets a fixed prefix and is hex-digested by the
        // default DigestFactory. Only the digest is sent as "code", never the raw token.
        params.put("code", DigestFactory.createDefault().hexDigest("示例" + serverToken));
        params.put("username", name);
        params.put("mobile", mobile);
        params.put("password", pwd);
        params.put("password2", confirmPwd);
        if (this.openId != null) {
            params.put("openid", this.openId);
        }
        // Called only from the "yanzheng" success branch, never directly from a click.
        CommonRequest.send(this, "api/accountoperation/reg", params, this, "reg", "POST", true, true);
    }

    private void registerMsgReceiver() {
        this.msgReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.communication.RECEIVER");
        registerReceiver(this.msgReceiver, intentFilter);
    }

    private void requestVerifyCode() {
        // Asks for the token that doRegister hashes. The reply is dispatched under the "yanzheng"
        // tag.
        CommonRequest.send(this, "api/shopcart/yanzheng", new HashMap(), this, "yanzheng", "POST", false, true);
    }

    private void checkVerifyCode() {
        // Not trimmed. An empty code leaves "checkcode" out of the request instead of sending it
        // empty.
        String checkCode = this.codeInput.getText().toString();
        Map<String, String> params = new HashMap();
        if (this.userId != null) {
            params.put("id", this.userId);
        }
        if (!TextUtils.isEmpty(checkCode)) {
            params.put("checkcode", checkCode);
        }
        CommonRequest.send(this, "api/accountoperation/check", params, this, "check", "POST", true, true);
    }

    /**
     * 隐藏软键盘
     */
    private  void hideKeyboard(){
        // peekDecorView returns null before the window's decor view exists; in that case there is
        // no window token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void initViews() {
        TextView title_tv = (TextView) findViewById(R.id.tv_title_text);
        title_tv.setText("用户注册");
        title_tv.setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        this.usernameInput = findViewById(R.id.et_user_name_register);
        this.phoneInput = findViewById(R.id.et_phone_num_register);
        this.passwordInput = findViewById(R.id.et_password_register);
        this.confirmInput = findViewById(R.id.et_password_confirm_register);
        this.codeInput = findViewById(R.id.et_code_register);
        this.sendCodeButton = findViewById(R.id.tv_sent_code_register);
        TextView serviceProvision = findViewById(R.id.tv_service_provision_register);
        TextView register = findViewById(R.id.tv_register);
        this.agreementCheck = findViewById(R.id.cb_agreement_register);
        // Selection starts on, matching agreementDeclined being false.
        this.agreementCheck.setSelected(true);
        this.agreementCheck.setClickable(true);
        this.sendCodeButton.setOnClickListener(this);
        register.setOnClickListener(this);
        serviceProvision.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
        // Registered once per creation and released in onDestroy, where unregisterReceiver throws
        // if this registration never happened.
        registerMsgReceiver();
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Uses views found in initViews, so initViews must run first. setFilters replaces each field's
     * filter list: the username gets only a 10-character limit, and both password fields get only
     * the no-space filter.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            this.openId = intent.getStringExtra("openId");
        }
        NoSpaceInputFilter filter = new NoSpaceInputFilter();
        usernameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        this.passwordInput.setFilters(new InputFilter[]{filter});
        this.confirmInput.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_register;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgReceiver);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                hideKeyboard();
                finish();
                break;

            case R.id.tv_sent_code_register:
                this.username = this.usernameInput.getText().toString();
                this.phone = this.phoneInput.getText().toString();
                this.password = this.passwordInput.getText().toString();
                this.confirmPassword = this.confirmInput.getText().toString();
                if (TextUtils.isEmpty(this.username)) {
                    CommonToast.makeToast(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.phone)) {
                    CommonToast.makeToast(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.password)) {
                    CommonToast.makeToast(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.confirmPassword)) {
                    CommonToast.makeToast(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocked so the chain cannot start twice. It becomes clickable again on a
                // non-zero "yanzheng" or "reg" status, on any failed request, or when the
                // countdown reaches 0.
                sendCodeButton.setClickable(false);
                // This sends none of the form values. They go to the server in the "reg" call that
                // onSuccess makes after this reply.
                requestVerifyCode();
                break;

            // Runs the same four emptiness checks as the code button, plus the agreement flag.
            case R.id.tv_register:
                this.username = this.usernameInput.getText().toString();
                this.phone = this.phoneInput.getText().toString();
                this.password = this.passwordInput.getText().toString();
                this.confirmPassword = this.confirmInput.getText().toString();
                if (TextUtils.isEmpty(this.username)) {
                    CommonToast.makeToast(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.phone)) {
                    CommonToast.makeToast(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.password)) {
                    CommonToast.makeToast(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(this.confirmPassword)) {
                    CommonToast.makeToast(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (agreementDeclined) {
                    CommonToast.makeToast(this, "请同意本协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Submits userId and the typed code. The outcome is decided by the "check" reply.
                checkVerifyCode();
                break;

            case R.id.cb_agreement_register:
                // Toggle. From declined, the box is reselected (agreementDeclined is true at that
                // moment) and the flag is cleared. Otherwise the box is unselected and the flag is
                // set. Example: the first tap after launch sets agreementDeclined to true, so
                // register then shows the agreement toast.
                if (agreementDeclined) {
                    agreementCheck.setSelected(agreementDeclined);
                    agreementDeclined = false;
                } else {
                    agreementCheck.setSelected(false);
                    agreementDeclined = true;
                }
                break;

            case R.id.tv_service_provision_register:
                intent.setClass(this, ServiceAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A positive count such as 30 shows 30 followed by the tips_time_to_getcode text and
            // disables the button. A count of 0, or a missing extra, restores the get_VC text and
            // re-enables it.
            int count = intent.getIntExtra("msgContent", 0);
            if (count > 0){
                sendCodeButton.setText(count+getString(R.string.tips_time_to_getcode));
                sendCodeButton.setEnabled(false);
            } else {
                sendCodeButton.setText("" + getString(R.string.get_VC));
                sendCodeButton.setEnabled(true);
                sendCodeButton.setClickable(true);
            }
        }
    }

    //根据请求标签处理返回结果
    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {

        if (response != null) {
            Log.i("respone_regist",response.toString());
            String statu = response.getStatu();
            // The tags compared below are the strings passed as the fifth argument of each
            // CommonRequest.send call in this class. That is how one callback serves all three
            // requests.
            String tag = request.getTag().toString();
            switch (tag) {
                case "yanzheng":
                    if (statu.equals("0")) {
                        // Status 0 carries the token in the data. It is turned into a string and
                        // the registration is sent with the values captured at the code tap.
                        String code = response.getData().toString();
                        doRegister(code, username, phone, password, confirmPassword);
                    } else {
                        sendCodeButton.setClickable(true);
                    }
                    break;
                case "reg":
                    // A sent code keeps the button off until its countdown ends.
                    sendCodeButton.setClickable(!"0".equals(statu));
                    if ("0".equals(statu)) {
                        userId = String.valueOf(response.getData());
                        // Sends message 1 to the handler made in the constructor. The return skips
                        // the remaining status checks.
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // Statuses 2 to 6 each show their own toast. Any other non-zero status ends
                    // silently, with the button already clickable again.
                    if ("2".equals(statu)) {
                        CommonToast.makeToast(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("3".equals(statu)) {
                        CommonToast.makeToast(RegisterActivity.this, "手机号已被注册", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("4".equals(statu)) {
                        CommonToast.makeToast(RegisterActivity.this, "该IP今日注册用户数达上线", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("5".equals(statu)) {
                        CommonToast.makeToast(RegisterActivity.this, "发送验证消息失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("6".equals(statu)) {
                        CommonToast.makeToast(RegisterActivity.this, "输入的账号不是手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;

                case "check":
                    if ("0".equals(statu)) {
                        CommonToast.makeToast(this, "注册成功!", Toast.LENGTH_SHORT).show();
                        // Uses the userId stored from the "reg" reply, then hides the keyboard and
                        // closes the screen.
                        TalkingDataAppCpa.onRegister(userId);
                        hideKeyboard();
                        finish();
                    } else if ("2".equals(statu)) {
                        CommonToast.makeToast(this, "注册失败，请重试!", Toast.LENGTH_SHORT).show();
                    } else if ("1".equals(statu)) {
                        CommonToast.makeToast(this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    }

    @Override
    public void onFailure(HttpRequest request, String errorCode, String errorMessage) {

        String tag = request.getTag().toString();
        // Re-enabled before the tag check, so a failed "yanzheng" also frees the button even
        // though it shows no toast.
        sendCodeButton.setClickable(true);
        switch (tag) {

            case "reg":
               CommonToast.makeToast(this, "获取请验证码失败", Toast.LENGTH_SHORT).show();
                break;
            case "check":
                CommonToast.makeToast(this, "注册失败，请重试!", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
