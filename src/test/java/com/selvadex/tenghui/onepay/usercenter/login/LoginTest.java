/*
 * Covers signing in and out of the user centre. One test runs a full login from the logged-out
 * header. Another checks field validation and the five-failure lockout on a LoginActivity built
 * alone. A third logs out from the settings screen. Each test starts a shop server first, and
 * results of finished screens are fed back to MainActivity with receiveResult. The register, reset
 * and WeChat tests reuse openLogin to reach LoginActivity the way a user would.
 */
package com.selvadex.tenghui.onepay.usercenter.login;

import static com.selvadex.tenghui.onepay.TestShop.menu;
import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.UserInfo;
import com.selvadex.tenghui.onepay.usercenter.SetActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestShop.startServer();
    }

    /** LoginActivity as the user centre's logged-out view opens it. */
    static LoginActivity openLogin(MainActivity main) {
        // Asserting the logged-out header first makes a caller that is already logged in fail
        // here, with a plain message.
        assertTrue(main.findViewById(R.id.vs_not_login).isShown());
        main.findViewById(R.id.vs_not_login).performClick();
        return next(main, LoginActivity.class);
    }

    @Test
    public void loginFromUserCentreShowsTheUserAndBalance() throws Exception {
        main = userCentre().get();
        LoginActivity login = openLogin(main);
        // Taken from the starts Robolectric records as for-result, which shows LoginActivity was
        // started for a result. The intent is kept so that result can be delivered later.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        type(login, R.id.et_user_name_or_phone_num, "13800138000");
        type(login, R.id.et_password, "demo1234");
        login.findViewById(R.id.tv_login).performClick();
        TestShop.until(login::isFinishing);

        // 1111 is the result code a successful login finishes with; the settings logout below uses
        // the same code.
        assertEquals(1111, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("1", ((UserInfo) result.getSerializableExtra("userInfo")).getUid());
        assertTrue(LoginStateUtil.isLoggedIn());
        // The balance-refresh action must be the first broadcast the application recorded.
        assertEquals("com.selvadex.onepay.get.balance",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        // Delivering the login result is what lets main switch to the logged-in header and show
        // the user.
        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), result);
        final TextView balance = (TextView) main.findViewById(R.id.tv_usercenter_amount);
        TestShop.until(() -> "￥306".equals(balance.getText().toString()));
        assertTrue(main.findViewById(R.id.vs_login).isShown());
        assertEquals("demo", text(main, R.id.tv_user_name));
        assertEquals("3个", text(main, R.id.tv_coupon_number));
    }

    @Test
    public void emptyFieldsWrongPasswordAndLockout() throws Exception {
        // setupActivity builds the login screen with no caller, which is enough because only
        // validation and the lockout are checked.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView name = (TextView) login.findViewById(R.id.et_user_name_or_phone_num);
        TextView password = (TextView) login.findViewById(R.id.et_password);
        View button = login.findViewById(R.id.tv_login);
        // An empty form puts the error on the name field. The password is checked only once a name
        // is present.
        button.performClick();
        assertEquals("请输入用户名或手机号", name.getError().toString());
        name.setText("demo");
        button.performClick();
        assertEquals("请输入密码", password.getError().toString());
        password.setText("wrong");
        // Five wrong tries: the first four give the wrong-credentials toast and the fifth gives
        // the lockout toast. For example, i = 5 expects 出错次数过多登录限制.
        for (int i = 1; i <= 5; i++) {
            tapUntilToast(button, i < 5 ? "用户名或密码不正确" : "出错次数过多登录限制");
        }
        // Once locked out, even the right password gets the lockout toast, the screen stays open
        // and no login is recorded.
        password.setText("demo1234");
        tapUntilToast(button, "出错次数过多登录限制");
        assertFalse(login.isFinishing());
        assertFalse(LoginStateUtil.isLoggedIn());
    }

    @Test
    public void logoutInSettingsShowsTheLoggedOutView() throws Exception {
        // Logging in ahead of building the screen makes MainActivity open in the logged-in state.
        TestShop.login();
        main = userCentre().get();
        assertTrue(main.findViewById(R.id.vs_login).isShown());
        // Menu row 6 is the settings screen, the last entry in UserCenterTest's list.
        Intent started = menu(main, 6);
        SetActivity set = open(started, SetActivity.class);
        set.findViewById(R.id.tv_login_out).performClick();

        // Logout finishes the settings screen at once with code 1111 and clears the login state
        // before main hears of it.
        assertTrue(set.isFinishing());
        assertEquals(1111, shadowOf(set).getResultCode());
        assertFalse(LoginStateUtil.isLoggedIn());
        // Main must react to this result alone by showing the logged-out header and hiding the
        // account views.
        shadowOf(main).receiveResult(started, 1111, shadowOf(set).getResultIntent());
        assertTrue(main.findViewById(R.id.vs_not_login).isShown());
        assertFalse(main.findViewById(R.id.vs_login).isShown());
        assertFalse(main.findViewById(R.id.ll_container).isShown());
    }
}
