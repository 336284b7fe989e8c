/*
 * Last step of the password reset: reads the user id and verification code passed on by
 * PhoneCodeActivity and collects the new password twice. It posts the password pair with them to
 * the Resetpassword endpoint. Only a trimmed, non-empty, matching pair is submitted. The reply's
 * status picks the toast, and status 0 also opens LoginActivity.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.util.NoSpaceInputFilter;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener,ResponseCallback {
    private EditText passwordInput;
    private EditText confirmInput;
    private String password;
    private String confirmPassword;
    /**
     * Filled from the launch intent extras "id" and "code". Either may be null, and
     * sendResetPassword then leaves that parameter out.
     */
    private String userId;
    private String checkCode;

    /**
     *提交重新设置的密码
     */
    private void sendResetPassword() {
        Map<String, String> params = new HashMap<>();
        if (null != userId) {
            params.put("id", userId);
        }
        if (null != checkCode) {
            params.put("checkcode", checkCode);
        }
        // These are the trimmed values set by onClick, which calls this method only after they are
        // non-empty and equal.
        params.put("password", password);
        params.put("password2", confirmPassword);
        CommonRequest.send(this, "api/accountoperation/Resetpassword", params, this, "Resetpassword", "POST", true, true);

    }

    @Override
    protected void initViews() {
        TextView title_tv = (TextView) findViewById(R.id.tv_title_text);
        title_tv.setText("手机验证码");
        title_tv.setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        this.passwordInput = (EditText) findViewById(R.id.et_input_password);
        this.confirmInput = (EditText) findViewById(R.id.et_input_password_again);
        TextView next = (TextView) findViewById(R.id.tv_next_step_set_password);
        next.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("id");
            checkCode = intent.getStringExtra("code");
        }
        // Uses fields found in initViews, so initViews must run first. Both password fields get
        // only the no-space filter and no length limit.
        NoSpaceInputFilter filter = new NoSpaceInputFilter();
        this.passwordInput.setFilters(new InputFilter[]{filter});
        this.confirmInput.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.tv_next_step_set_password:
                // Trimming happens before the checks, so input of only spaces counts as empty. Two
                // entries that differ only by surrounding spaces count as matching.
                password = passwordInput.getText().toString().trim();
                confirmPassword = confirmInput.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    CommonToast.makeToast(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(confirmPassword)) {
                    CommonToast.makeToast(this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirmPassword)) {
                    CommonToast.makeToast(this, "两次密码输入不一致,请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    sendResetPassword();
                }
                break;
        }
    }

    //处理重置密码的返回结果
    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {

        if (response != null) {
            String statu = response.getStatu();
            if ("0".equals(statu)) {
                CommonToast.makeToast(SetPasswordActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
                // Starts LoginActivity without finishing this screen, so it stays on the back
                // stack.
                startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
            } else if ("1".equals(statu)) {
                CommonToast.makeToast(SetPasswordActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
            } else if ("2".equals(statu)) {
                CommonToast.makeToast(SetPasswordActivity.this, "系统错误请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, String errorCode, String errorMessage) {
        // Shown whenever the request reports failure. The fields keep their text, so the user can
        // submit again.
        CommonToast.makeToast(SetPasswordActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
    }
}
