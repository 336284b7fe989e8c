/*
 * Shows the user name and mobile number stored in preferences, with an empty string for any value
 * that is missing. Taps on the address row go to PersonalDataAddressClickListener. The back button
 * is the only click this activity handles itself.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

/**
 * The signed-in user's name and mobile, and a row leading to the receiving addresses.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("个人资料");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_user_name)).setText(SharedPreferencesUtil.getString(this, "username", "username", ""));
        ((TextView) findViewById(R.id.tv_user_mobile)).setText(SharedPreferencesUtil.getString(this, "mobile", "mobile", ""));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_address_manage).setOnClickListener(new PersonalDataAddressClickListener(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_back_button) {
            finish();
        }
    }
}
