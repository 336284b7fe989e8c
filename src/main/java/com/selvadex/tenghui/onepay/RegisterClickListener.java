/*
 * Handles a tap on the coupon dialog's image: it opens the registration screen from MainActivity,
 * then dismisses the dialog that showCouponDialog created.
 */
package com.selvadex.tenghui.onepay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.usercenter.login.RegisterActivity;

class RegisterClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    RegisterClickListener(MainActivity activity, Dialog registerDialog) {
        this.activity = activity;
        this.dialog = registerDialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        //跳转到注册页面
        activity.startActivity(intent);
        //跳转之后，让dialog死掉
        this.dialog.dismiss();
    }
}
