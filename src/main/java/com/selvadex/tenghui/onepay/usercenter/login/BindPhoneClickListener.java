/*
 * Checks the phone number and password typed into BindingPhoneNumberActivity when the bind button
 * is tapped. The checks run in a fixed order: the number must not be empty, must have exactly 11
 * characters and must pass the activity's phoneValidator, and then the password must not be empty.
 * The first check that fails shows a short toast and stops, and only input that passes every check
 * reaches bindAccount.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.view.CommonToast;

class BindPhoneClickListener implements View.OnClickListener {
	final BindingPhoneNumberActivity activity;

	BindPhoneClickListener(BindingPhoneNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String phoneNumber = this.activity.phoneEdit.getText().toString();
		String password = this.activity.passwordEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			CommonToast.makeToast(this.activity, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (phoneNumber.length() != 11) {
			CommonToast.makeToast(this.activity, "手机号位数不正确", Toast.LENGTH_SHORT).show();
		} else if (!this.activity.phoneValidator.isValid(phoneNumber)) {
			CommonToast.makeToast(this.activity, "无效的手机号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			CommonToast.makeToast(this.activity, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			this.activity.bindAccount(phoneNumber, password);
		}
	}
}
