/*
 * Second step of the password reset: it shows the phone number from the previous screen in masked
 * form, asks the server to send a reset code, and passes the typed code on. Tapping the code
 * button starts SMSService and posts the Resetpwd request in the same step. MsgReceiver then shows
 * the countdown broadcasts on that button. A status 0 reply stores the returned data as userId.
 * The next-step tap puts userId and the code into the launch intent and opens SetPasswordActivity
 * with it.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.HashMap;
import java.util.Map;

public class PhoneCodeActivity extends BaseActivity implements View.OnClickListener,ResponseCallback {

    private TextView phoneText;
    private EditText codeInput;
    private TextView getCodeButton;
    private MsgReceiver msgReceiver;
    /**
     * Kept so the next step can reuse it. The later extras go into this same intent, so
     * SetPasswordActivity also receives the phoneNum extra.
     */
    private Intent launchIntent;
    private String phoneNum;
    private String firstThreeDigits;
    private String lastFourDigits;
    /**
     * Set only by onSuccess when the Resetpwd reply has status 0. Until then the next step puts
     * null as "id".
     */
    private String userId;

    /**
     *发送重置密码的手机号
     */
    private void sendResetRequest() {

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        // The reply comes back to this activity's onSuccess or onFailure.
        CommonRequest.send(PhoneCodeActivity.this, "api/accountoperation/Resetpwd", params, this, "Resetpwd", "POST", true, true);
    }

    /**
     *初始化用户手机号
     */
    private void showMaskedPhone() {
        // Masking uses fixed positions, so phoneNum must hold at least 11 characters. For
        // "12345678901" the label reads "123****8901".
        firstThreeDigits = phoneNum.substring(0, 3);
        lastFourDigits = phoneNum.substring(7, 11);
        phoneText.setText(firstThreeDigits + "****" + lastFourDigits);
    }

    private void registerMsgReceiver(){
        msgReceiver = new MsgReceiver();
        IntentFilter filter = new IntentFilter();
        // This is the same action that SMSService's broadcastIntent carries, so its countdown
        // broadcasts reach this receiver.
        filter.addAction("com.example.communication.RECEIVER");
        registerReceiver(msgReceiver, filter);
    }


    @Override

    protected void initViews() {
        TextView title_tv = (TextView) findViewById(R.id.tv_title_text);
        title_tv.setText("手机验证码");
        title_tv.setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        phoneText = findViewById(R.id.tv_phone_num_forget_password_activity);
        codeInput = findViewById(R.id.et_input_sms_code);
        getCodeButton = findViewById(R.id.tv_get_sms_code);
        TextView next = findViewById(R.id.tv_next_step);

        getCodeButton.setOnClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        launchIntent = getIntent();
        if (launchIntent != null) {
            phoneNum = launchIntent.getStringExtra("phoneNum");
        }
        // Must come after the extra is read, because masking works on phoneNum.
        showMaskedPhone();
        registerMsgReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initData. unregisterReceiver throws if the receiver
        // was never registered.
        unregisterReceiver(msgReceiver);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.tv_get_sms_code: //重发验证码
                // The button stays unclickable until MsgReceiver gets a count of 0 or less.
                // Neither request callback turns it back on.
                getCodeButton.setClickable(false);
                intent.setClass(this, SMSService.class);
                intent.setAction("com.example.communication.MSG_ACTION");
                startService(intent);
                sendResetRequest();
                break;

            case R.id.tv_next_step:
                String inputCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputCode)) {
                    CommonToast.makeToast(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (inputCode.length() < 6) {
                    CommonToast.makeToast(this, "请输入6位验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Reads the field again without trim, so the raw text, spaces included, is
                    // what goes out as "code". Only codes shorter than 6 characters were rejected
                    // above; longer ones pass.
                    String code = codeInput.getText().toString();
                    launchIntent.putExtra("id", userId);
                    launchIntent.putExtra("code", code);
                    launchIntent.setClass(this, SetPasswordActivity.class);
                    startActivity(launchIntent);
                }

                break;
        }
    }

    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0 and so counts as the end of the countdown. Example:
            // msgContent 45 shows "45s" with the button disabled, while 0 restores the label and
            // makes the button tappable again.
            int count = intent.getIntExtra("msgContent", 0);
            if (count > 0){
                getCodeButton.setText(count+"s");
                getCodeButton.setEnabled(false);
            } else {
                getCodeButton.setText("重新发送120s");
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
            }
        }
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        if (response != null) {
            String statu = response.getStatu();
            if ("0".equals(statu)) {
                // The cast expects the reply data to be a String. Statuses other than 0 and 3
                // produce no message.
                userId = (String) response.getData();
            } else if ("3".equals(statu)) {
                CommonToast.makeToast(PhoneCodeActivity.this, "发送验证消息失败", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onFailure(HttpRequest request, String errorCode, String errorMessage) {

        // Shown for any failure of the Resetpwd request.
        CommonToast.makeToast(PhoneCodeActivity.this, "发送短息失败!", Toast.LENGTH_SHORT).show();

    }


}
