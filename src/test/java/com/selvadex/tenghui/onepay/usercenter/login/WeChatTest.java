/*
 * Tests WeChat sign-in from the login screen. IWXAPI's setInstalled supplies an openId, and the
 * sign-in request then starts WXEntryActivity, which must open BindingPhoneNumberActivity with
 * that openId. tearDown clears the switch so it does not carry over to the next test. setUp pauses
 * and stops MainActivity behind the login screen. The success test can then restart it and check
 * that the user centre shows the bound account.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    /**
     * Held as a controller rather than an activity, so its lifecycle can be stopped and later
     * restarted.
     */
    private ActivityController<MainActivity> main;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestShop.startServer();
        main = userCentre();
        login = LoginTest.openLogin(main.get());
        // Main goes to the background, as it does when the login screen covers it.
        main.pause().stop();
    }

    @After
    public void tearDown() {
        // setInstalled keeps the openId in a static field, so it must be reset after each test.
        IWXAPI.setInstalled(null);
    }

    /** WeChat signs in as wx-7 and its reply reaches the app's handler. */
    private BindingPhoneNumberActivity bindingPage() {
        IWXAPI.setInstalled("wx-7");
        login.findViewById(R.id.iv_weinxin).performClick();
        WXEntryActivity entry = next(login, WXEntryActivity.class);
        // WXEntryActivity must finish at once after handing the openId on to the binding page.
        assertTrue(entry.isFinishing());
        BindingPhoneNumberActivity page = next(entry, BindingPhoneNumberActivity.class);
        assertEquals("wx-7", page.getIntent().getStringExtra("openId"));
        return page;
    }

    @Test
    public void withoutWeChatOnlyToasts() {
        login.findViewById(R.id.iv_weinxin).performClick();
        assertEquals("没有安装微信,请先安装微信!", TestShop.toast());
        // Without setInstalled the click only shows a toast and starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatSignInBindsThePhoneAndLogsIn() throws Exception {
        BindingPhoneNumberActivity page = bindingPage();
        // A dialog is already showing when the binding page opens, and the test follows it through
        // binding.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        type(page, R.id.et_phone_num, "13800138000");
        type(page, R.id.et_password, "demo1234");
        tapUntilToast(page.findViewById(R.id.tv_binding_now), "绑定账号成功!");
        assertTrue(page.isFinishing());
        assertTrue(LoginStateUtil.isLoggedIn());

        // Five seconds of main-looper time must close that dialog and finish the login screen as
        // well.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(waiting.isShowing());
        assertTrue(login.isFinishing());
        // Bringing main back to the foreground, with no activity result delivered, must show the
        // bound account's name and balance.
        main.restart().start().resume();
        final TextView balance = (TextView) main.get().findViewById(R.id.tv_usercenter_amount);
        TestShop.until(() -> "￥306".equals(balance.getText().toString()));
        assertTrue(main.get().findViewById(R.id.vs_login).isShown());
        assertEquals("demo", text(main.get(), R.id.tv_user_name));
    }

    @Test
    public void bindingRefusesBadNumbersAndPasswords() throws Exception {
        BindingPhoneNumberActivity page = bindingPage();
        // Each row holds a phone, a password and the expected toast, tried in order: empty phone,
        // 10 digits, a number that is not a mobile, no password and a wrong password.
        String[][] cases = {{"", "", "手机号不能为空"}, {"1380013800", "", "手机号位数不正确"},
                {"12345678901", "", "无效的手机号"}, {"13800138000", "", "请输入密码"},
                {"13800138000", "wrong", "手机号或密码不正确"}};
        for (String[] c : cases) {
            type(page, R.id.et_phone_num, c[0]);
            type(page, R.id.et_password, c[1]);
            tapUntilToast(page.findViewById(R.id.tv_binding_now), c[2]);
        }
        // After every refusal the binding page stays open and no login is recorded.
        assertFalse(page.isFinishing());
        assertFalse(LoginStateUtil.isLoggedIn());
    }
}
