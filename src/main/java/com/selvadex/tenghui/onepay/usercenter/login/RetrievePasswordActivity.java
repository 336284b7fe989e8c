/*
 * First step of password recovery: takes a phone number and trims it. The number is rejected if it
 * is empty or if PhoneValidator reports it invalid. Otherwise PhoneCodeActivity opens with the
 * number as the "phoneNum" extra. No request is sent from this screen.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.util.PhoneValidator;
import com.selvadex.tenghui.onepay.view.CommonToast;

public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private PhoneValidator phoneValidator;

    @Override
    protected void initViews() {
        TextView title_tv = (TextView) findViewById(R.id.tv_title_text);
        title_tv.setText("找回密码");
        title_tv.setVisibility(View.VISIBLE);
        ImageView back = findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        this.phoneInput = (EditText) findViewById(R.id.et_input_phone_num);
        TextView next = (TextView) findViewById(R.id.tv_next_step);
        next.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
       // Created in initData, so onClick relies on initData having run before any tap.
       this.phoneValidator = new PhoneValidator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;

            case R.id.tv_next_step:
                // The trimmed value is both validated and forwarded, so PhoneCodeActivity never
                // sees surrounding spaces. That screen masks by fixed positions and needs at least
                // 11 characters.
                String phoneNum = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    CommonToast.makeToast(this,"请输入手机号码" , Toast.LENGTH_SHORT).show();
                } else if (!phoneValidator.isValid(phoneNum)) {
                    CommonToast.makeToast(this, "无效的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, PhoneCodeActivity.class);
                    // The key must match the "phoneNum" extra read in PhoneCodeActivity.initData.
                    intent.putExtra("phoneNum", phoneNum);
                    startActivity(intent);
                }
                break;
        }
    }
}
