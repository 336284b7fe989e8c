/*
 * Settings screen: each row opens a related screen or acts directly. About, feedback and agreement
 * rows start their activities. The version row shows a fixed-text dialog. Logout clears the login
 * flag and the stored weixin preference, returns result code 1111 to the caller and closes the
 * screen.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick declares its own local intent, which hides this field there.
     */
    private Intent intent;
    private TextView logoutButton;

    /**
     * Builds a dialog whose custom title view holds the dismiss button and whose body shows the
     * fixed version text.
     */
    private void showVersionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View headerView = View.inflate(this,R.layout.dialog_set_version,null);
        builder.setCustomTitle(headerView);

        View setVersionDialogView = View.inflate(this,R.layout.dialog_set_version_item,null);
        TextView setVersionTitleText = (TextView) setVersionDialogView.findViewById(R.id.tv_set_version_title);
        setVersionTitleText.setText("您好！当前为最新版本2.0");
        setVersionTitleText.setGravity(Gravity.CENTER);


        AlertDialog dialog = builder.create();

        // The body view is set after create() and before show().
        dialog.setView(setVersionDialogView);
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // These sizes are in pixels, so the dialog's on-screen size changes with screen density.
        layoutParams.width = 700;
        layoutParams.height =330;
        dialog.getWindow().setAttributes(layoutParams);
        // Taps outside the dialog do not close it, so the dismiss button in the header is the way
        // to close it by touch.
        dialog.setCanceledOnTouchOutside(false);
        // The listener receives this activity and the dialog.
        headerView.findViewById(R.id.tv_dismiss).setOnClickListener(
                new SetDialogDismissListener(this ,dialog));

    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("设置");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        RelativeLayout aboutWeLay   = (RelativeLayout) findViewById(R.id.rl_about_we);
        RelativeLayout securitySetLay   = (RelativeLayout) findViewById(R.id.rl_security_set);
        RelativeLayout opinionFeedback  = (RelativeLayout) findViewById(R.id.rl_opinion_feedback);
        RelativeLayout serviceProtocol = (RelativeLayout) findViewById(R.id.rl_service_protocol);
        RelativeLayout currentVersion = (RelativeLayout) findViewById(R.id.rl_current_version);
        logoutButton = (TextView) findViewById(R.id.tv_login_out);



        aboutWeLay.setOnClickListener(this);
        securitySetLay.setOnClickListener(this);
        opinionFeedback.setOnClickListener(this);
        serviceProtocol.setOnClickListener(this);
        currentVersion.setOnClickListener(this);
        logoutButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //获得intent
        intent = getIntent();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void onClick(View v) {
        // A fresh intent is built on each click and reused as the target or result carrier by
        // whichever case matches.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.rl_about_we:
                intent.setClass(this,AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_opinion_feedback:
                intent.setClass(this,OpinionFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_service_protocol:
                intent.setClass(this,ServiceAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_current_version:
                showVersionDialog();
                break;
            case R.id.tv_login_out:
                //1111现在退出
                LoginStateUtil.setLoginState(false);
                // Clears the stored weixin flag along with the login state, so both read as logged
                // out afterward.
                SharedPreferencesUtil.putBoolean(this,"weixin","weixin",false);
                // The caller can detect logout by result code 1111 in its onActivityResult; the
                // intent carries no extras.
                setResult(1111,intent);
                //结束当前活动
                finish();
                break;
        }
    }
}
