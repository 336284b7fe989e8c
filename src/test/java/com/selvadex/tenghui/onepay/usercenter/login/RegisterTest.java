/*
 * Exercises registration by phone. Each test reaches RegisterActivity from the user centre's login
 * screen, fills the form, asks for an SMS code and registers. The code reply starts SMSService,
 * which Robolectric records but does not run, so sendCode builds and starts that service by hand.
 * The 120-second resend countdown is then driven by advancing the main looper's clock. Codes are
 * read back from the server with smsCode, and a wrong code is made by prefixing x. The last test
 * checks that destroying the page drops its countdown receiver.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * Kept to read the SMS code the server issued for a number.
     */
    private ShopServer server;
    private LoginActivity login;
    private RegisterActivity reg;
    /**
     * The send-code view also serves as the countdown label, so tests read both its text and its
     * enabled state.
     */
    private TextView send;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        login = LoginTest.openLogin(userCentre().get());
        login.findViewById(R.id.to_phone_register).performClick();
        reg = next(login, RegisterActivity.class);
        send = (TextView) reg.findViewById(R.id.tv_sent_code_register);
    }

    /**
     * Fills everything but the code, using a fixed name and matching passwords, so only the mobile
     * decides how the send-code click is answered.
     */
    private void fill(String mobile) {
        type(reg, R.id.et_user_name_register, "newbie");
        type(reg, R.id.et_phone_num_register, mobile);
        type(reg, R.id.et_password_register, "pw123456");
        type(reg, R.id.et_password_confirm_register, "pw123456");
    }

    /** Sends for a code and runs the SMS service that the reply starts. */
    private void sendCode() throws Exception {
        send.performClick();
        // The service starts only after the server replies, so the test requires it to appear in
        // the started list before taking it.
        TestShop.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Checking the class name first makes a wrong service fail here rather than inside
        // buildService.
        assertEquals(SMSService.class.getName(), service.getComponent().getClassName());
        // create runs onCreate; startCommand(0, 1) then runs onStartCommand with no flags and
        // start id 1.
        Robolectric.buildService(SMSService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        fill("13700001234");
        sendCode();
        // Running the pending main-thread work shows the first tick: 119 seconds left and the
        // button disabled.
        ShadowLooper.idleMainLooper();
        assertEquals("119秒后重新获取", send.getText().toString());
        assertFalse(send.isEnabled());
        // Advancing 120 seconds lets the countdown run out, which restores the label and enables
        // the button.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // The code the server holds for this number, so registration should succeed.
        type(reg, R.id.et_code_register, server.smsCode("13700001234"));
        tapUntilToast(reg.findViewById(R.id.tv_register), "注册成功!");
        assertTrue(reg.isFinishing());

        // Back on the login screen the new account must sign in; code 1111 marks success, as in
        // LoginTest.
        type(login, R.id.et_user_name_or_phone_num, "newbie");
        type(login, R.id.et_password, "pw123456");
        login.findViewById(R.id.tv_login).performClick();
        TestShop.until(login::isFinishing);
        assertEquals(1111, shadowOf(login).getResultCode());
        assertTrue(LoginStateUtil.isLoggedIn());
    }

    @Test
    public void refusedFieldsNumbersAgreementAndWrongCode() throws Exception {
        // The checks run in order: an empty name, then a number that is not a mobile, then a
        // registered number. Each one blocks the code request with its own toast.
        tapUntilToast(send, "用户名不能为空");
        fill("12345");
        tapUntilToast(send, "输入的账号不是手机号");
        fill("13800138000");
        tapUntilToast(send, "手机号已被注册");

        fill("13700001234");
        sendCode();
        // Prefixing x makes the code wrong while the rest of the form stays valid.
        type(reg, R.id.et_code_register, "x" + server.smsCode("13700001234"));
        TextView box = (TextView) reg.findViewById(R.id.cb_agreement_register);
        // The agreement box starts selected, and unticking it must block registration before the
        // code is judged.
        assertTrue(box.isSelected());
        box.performClick();
        assertFalse(box.isSelected());
        tapUntilToast(reg.findViewById(R.id.tv_register), "请同意本协议");
        box.performClick();
        assertTrue(box.isSelected());
        // Once the box is ticked again, the request goes through and the wrong code is refused,
        // leaving the page open.
        tapUntilToast(reg.findViewById(R.id.tv_register), "验证码错误!");
        assertFalse(reg.isFinishing());
    }

    @Test
    public void aClosedPageNoLongerHearsTheCountdown() {
        // Counts the receivers already listening for the countdown action before this page exists,
        // so registrations made elsewhere do not skew the check.
        Intent tick = new Intent("com.example.communication.RECEIVER");
        int open = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size();
        // Takes the page through its whole lifecycle to destroy; afterwards the receiver count
        // must be back where it started.
        Robolectric.buildActivity(RegisterActivity.class).setup().pause().stop().destroy();
        assertEquals(open, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(tick).size());
    }
}
