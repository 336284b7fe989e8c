/*
 * Tests the forgotten-password path. RetrievePasswordActivity takes a mobile, PhoneCodeActivity
 * requests and checks an SMS code, and SetPasswordActivity saves the new password and opens
 * LoginActivity. setUp enters the path from the user centre's login screen. The helpers each move
 * one screen forward, typing a value and taking the next activity from what the click started.
 * getCode runs SMSService by hand and then requires the latest dialog to close. The tests cover
 * the happy path with a resent code, each refusal toast and the receiver cleanup on destroy.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * The same number LoginTest signs in with.
     */
    private static final String MOBILE = "13800138000";
    /**
     * Kept to read the SMS code issued for a number.
     */
    private ShopServer server;
    private RetrievePasswordActivity retrieve;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        LoginActivity login = LoginTest.openLogin(userCentre().get());
        login.findViewById(R.id.tv_forget_password).performClick();
        retrieve = next(login, RetrievePasswordActivity.class);
    }

    /**
     * Types the mobile and taps next; next must then find PhoneCodeActivity among what retrieve
     * started.
     */
    private PhoneCodeActivity phoneCode(String mobile) {
        type(retrieve, R.id.et_input_phone_num, mobile);
        retrieve.findViewById(R.id.tv_next_step).performClick();
        return next(retrieve, PhoneCodeActivity.class);
    }

    /** Taps "get code" and runs the countdown service it starts, until the reply landed. */
    private void getCode(PhoneCodeActivity page) throws Exception {
        page.findViewById(R.id.tv_get_sms_code).performClick();
        // The service is taken straight after the click with no wait, so the click itself must
        // have started it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(SMSService.class, service).create().startCommand(0, 1);
        // The reply counts as landed once the latest dialog is no longer showing.
        TestShop.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private SetPasswordActivity withCode(PhoneCodeActivity page, String code) {
        type(page, R.id.et_input_sms_code, code);
        page.findViewById(R.id.tv_next_step).performClick();
        return next(page, SetPasswordActivity.class);
    }

    @Test
    public void resetWithTheResentCodeThenLogIn() throws Exception {
        PhoneCodeActivity page = phoneCode(MOBILE);
        // The page shows the number masked to its first three and last four digits, for example
        // 138****8000 for 13800138000.
        assertEquals("138****8000", text(page, R.id.tv_phone_num_forget_password_activity));
        getCode(page);
        TextView button = (TextView) page.findViewById(R.id.tv_get_sms_code);
        // Right after a code is sent, the button is disabled for the countdown.
        assertFalse(button.isEnabled());
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // After 120 seconds the label reads 重新发送120s, with the count back at 120, and the button
        // can be used again.
        assertEquals("重新发送120s", button.getText().toString());
        assertTrue(button.isEnabled());
        assertTrue(button.isClickable());
        // A second request must issue a different code, so only the newest one can pass.
        String first = server.smsCode(MOBILE);
        getCode(page);
        assertNotEquals(first, server.smsCode(MOBILE));

        // Uses the newest code, since the first is no longer the server's code for this number.
        SetPasswordActivity set = withCode(page, server.smsCode(MOBILE));
        type(set, R.id.et_input_password, "fresh999");
        type(set, R.id.et_input_password_again, "fresh999");
        // Saving leads to a login screen, where the new password must sign in.
        tapUntilToast(set.findViewById(R.id.tv_next_step_set_password), "保存成功!");
        LoginActivity login = next(set, LoginActivity.class);
        type(login, R.id.et_user_name_or_phone_num, MOBILE);
        type(login, R.id.et_password, "fresh999");
        login.findViewById(R.id.tv_login).performClick();
        TestShop.until(login::isFinishing);
        assertEquals(1111, shadowOf(login).getResultCode());
    }

    @Test
    public void refusedNumbersCodesAndPasswords() throws Exception {
        // An empty number and then a 10-digit one are both refused on the first screen.
        tapUntilToast(retrieve.findViewById(R.id.tv_next_step), "请输入手机号码");
        type(retrieve, R.id.et_input_phone_num, "1380013800");
        tapUntilToast(retrieve.findViewById(R.id.tv_next_step), "无效的手机号码");
        // A well-formed number the shop does not know still reaches the code page; only the code
        // request fails there.
        PhoneCodeActivity unknown = phoneCode("13700009999");
        tapUntilToast(unknown.findViewById(R.id.tv_get_sms_code), "发送验证消息失败");

        PhoneCodeActivity page = phoneCode(MOBILE);
        getCode(page);
        // An empty code and then a 5-digit code are refused on the page itself. A 6-character code
        // moves on to the next screen.
        tapUntilToast(page.findViewById(R.id.tv_next_step), "请输入验证码");
        type(page, R.id.et_input_sms_code, "12345");
        tapUntilToast(page.findViewById(R.id.tv_next_step), "请输入6位验证码");
        // Replacing the first digit with x keeps six characters but cannot match, so the password
        // screen opens and the error appears only on save.
        SetPasswordActivity set = withCode(page, "x" + server.smsCode(MOBILE).substring(1));
        type(set, R.id.et_input_password, "fresh999");
        type(set, R.id.et_input_password_again, "fresh998");
        // Mismatched passwords are caught before the code is checked; once they match, the
        // wrong-code toast follows.
        tapUntilToast(set.findViewById(R.id.tv_next_step_set_password), "两次密码输入不一致,请重新输入");
        type(set, R.id.et_input_password_again, "fresh999");
        tapUntilToast(set.findViewById(R.id.tv_next_step_set_password), "验证码不正确");
    }

    @Test
    public void aClosedPageNoLongerHearsTheCountdown() {
        // Builds the page alone with a phoneNum extra and takes it through to destroy.
        Robolectric.buildActivity(PhoneCodeActivity.class, new Intent().putExtra("phoneNum", MOBILE)).setup().pause().stop().destroy();
        // Unlike RegisterTest, this test requires that no receiver at all remains for the
        // countdown action after destroy.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.example.communication.RECEIVER")).isEmpty());
    }
}
