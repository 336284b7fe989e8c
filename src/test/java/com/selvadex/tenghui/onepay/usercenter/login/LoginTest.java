package com.selvadex.tenghui.onepay.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.UserInfo;
import com.selvadex.tenghui.onepay.usercenter.SetActivity;
import com.selvadex.tenghui.onepay.usercenter.UserCenterFragment;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestShop.startServer();
    }

    /** MainActivity on its user centre tab, as in a new process: statics outlive a test. */
    static ActivityController<MainActivity> userCentre() throws Exception {
        Field flag = UserCenterFragment.class.getDeclaredField("isLoggedIn");
        flag.setAccessible(true);
        flag.setBoolean(null, LoginStateUtil.isLoggedIn());
        LoginActivity.wxApi = null;
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstStart", "firstStart", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_user_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** LoginActivity as the user centre's logged-out view opens it. */
    static LoginActivity openLogin(MainActivity main) {
        assertTrue(main.findViewById(R.id.vs_not_login).isShown());
        main.findViewById(R.id.vs_not_login).performClick();
        return next(main, LoginActivity.class);
    }

    /** The screen that from started, of class cls, set up. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void tapUntilToast(View button, String toast) throws Exception {
        ShadowToast.reset();
        button.performClick();
        TestShop.until(() -> toast.equals(TestShop.toast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginFromUserCentreShowsTheUserAndBalance() throws Exception {
        main = userCentre().get();
        LoginActivity login = openLogin(main);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        type(login, R.id.et_user_name_or_phone_num, "13800138000");
        type(login, R.id.et_password, "demo1234");
        login.findViewById(R.id.tv_login).performClick();
        TestShop.until(login::isFinishing);

        assertEquals(1111, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("1", ((UserInfo) result.getSerializableExtra("userInfo")).getUid());
        assertTrue(LoginStateUtil.isLoggedIn());
        assertEquals("com.selvadex.onepay.get.balance",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

        shadowOf(main).receiveResult(started, shadowOf(login).getResultCode(), result);
        final TextView balance = (TextView) main.findViewById(R.id.tv_usercenter_amount);
        TestShop.until(() -> "￥306".equals(balance.getText().toString()));
        assertTrue(main.findViewById(R.id.vs_login).isShown());
        assertEquals("demo", text(main, R.id.tv_user_name));
        assertEquals("3个", text(main, R.id.tv_coupon_number));
    }

    @Test
    public void emptyFieldsWrongPasswordAndLockout() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        TextView name = (TextView) login.findViewById(R.id.et_user_name_or_phone_num);
        TextView password = (TextView) login.findViewById(R.id.et_password);
        View button = login.findViewById(R.id.tv_login);
        button.performClick();
        assertEquals("请输入用户名或手机号", name.getError().toString());
        name.setText("demo");
        button.performClick();
        assertEquals("请输入密码", password.getError().toString());
        password.setText("wrong");
        for (int i = 1; i <= 5; i++) {
            tapUntilToast(button, i < 5 ? "用户名或密码不正确" : "出错次数过多登录限制");
        }
        password.setText("demo1234");
        tapUntilToast(button, "出错次数过多登录限制");
        assertFalse(login.isFinishing());
        assertFalse(LoginStateUtil.isLoggedIn());
    }

    @Test
    public void logoutInSettingsShowsTheLoggedOutView() throws Exception {
        TestShop.login();
        main = userCentre().get();
        assertTrue(main.findViewById(R.id.vs_login).isShown());
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycleview_usercenter);
        menu.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        SetActivity set = next(main, SetActivity.class);
        set.findViewById(R.id.tv_login_out).performClick();

        assertTrue(set.isFinishing());
        assertEquals(1111, shadowOf(set).getResultCode());
        assertFalse(LoginStateUtil.isLoggedIn());
        shadowOf(main).receiveResult(started, 1111, shadowOf(set).getResultIntent());
        assertTrue(main.findViewById(R.id.vs_not_login).isShown());
        assertFalse(main.findViewById(R.id.vs_login).isShown());
        assertFalse(main.findViewById(R.id.ll_container).isShown());
    }
}
