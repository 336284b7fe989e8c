/*
 * Stores and reads one login flag through SharedPreferencesUtil, using the preference file
 * "loginFile" and the key "loginState".
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import com.selvadex.tenghui.onepay.base.BaseApplication;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

public class LoginStateUtil {
	public static void setLoginState(boolean isLogin) {
		SharedPreferencesUtil.putBoolean(BaseApplication.getInstance(),
				"loginFile", "loginState", isLogin);
	}

	public static boolean isLoggedIn() {
		// If the flag has never been written, this returns false, so a fresh install counts as
		// logged out.
		return SharedPreferencesUtil.getBoolean(BaseApplication.getInstance(),
				"loginFile", "loginState", false);
	}
}
