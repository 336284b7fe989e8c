/*
 * Drives the user-centre screen of MainActivity under Robolectric against a shop server that setUp
 * starts before each test. The first test logs in through the logged-out header and hands
 * LoginActivity's result back to MainActivity by hand. It then checks the account header, balance,
 * coupon count and where each menu row and shortcut leads. The second test starts logged in as
 * another user and sends the balance-refresh broadcast three times, changing the stored uid and
 * stopping and restarting the server between sends, to reach the mismatch, failure and
 * expired-session toasts.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static com.selvadex.tenghui.onepay.TestShop.menu;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Kept so the second test can stop it; the later restart goes through TestShop.startServer
     * again and its return value is not stored.
     */
    private ShopServer server;
    /**
     * Set inside each test rather than in setUp, since the second test has to log in before the
     * screen is built.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestShop.startServer();
    }

    /**
     * Gives a started intent a name to compare. An explicit intent gives the short class name
     * relative to the package, such as .usercenter.SetActivity. An implicit one gives its action
     * and data, such as android.intent.action.CALL tel:4000000000.
     */
    private static String name(Intent next) {
        return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getShortClassName();
    }

    /**
     * Clicks the view with this id on main and names what that click started.
     * getNextStartedActivity takes the intent off Robolectric's list, so each call sees only its
     * own click. If nothing was started, the null intent makes name throw.
     */
    private String opens(int id) {
        main.findViewById(id).performClick();
        return name(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The three views must agree. Logged in hides vs_not_login and shows vs_login and
     * ll_container; logged out is the reverse. Hidden means GONE, not INVISIBLE.
     */
    private void loggedIn(boolean in) {
        assertEquals(in ? View.GONE : View.VISIBLE, main.findViewById(R.id.vs_not_login).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(R.id.vs_login).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_container).getVisibility());
    }

    @Test
    public void loginFromUserCenterShowsAccountAndMenuOpensScreens() throws Exception {
        main = userCentre().get();
        loggedIn(false);
        // While logged out, menu row 0 leads to LoginActivity instead of its own screen.
        assertEquals(".usercenter.login.LoginActivity", name(menu(main, 0)));
        main.findViewById(R.id.vs_not_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        LoginActivity screen = open(login, LoginActivity.class);
        type(screen, R.id.et_user_name_or_phone_num, "demo");
        type(screen, R.id.et_password, "demo1234");
        screen.findViewById(R.id.tv_login).performClick();
        TestShop.until(screen::isFinishing);
        // This is checked before receiveResult runs, so the amount cannot come from the activity
        // result; it has to arrive while the login screen is finishing.
        TestShop.until(() -> text(main, R.id.tv_usercenter_amount).equals("￥306")); // BalanceReceiver
        // Robolectric does not route a result back by itself, so the finished login screen's
        // result code and intent are handed to main as onActivityResult would receive them.
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        loggedIn(true);
        assertEquals("demo", text(main, R.id.tv_user_name));
        TestShop.until(() -> text(main, R.id.tv_coupon_number).equals("3个"));

        // The menu rows in order. Row 5 places a phone call, so its expected name is the action
        // and data rather than a class.
        String[] screens = {"ShoppingRecord", "AcquiredCommodity", "AccountDetails", "ShareOrder",
                "ReceivedCommodityAddress", "android.intent.action.CALL tel:4000000000", "Set"};
        for (int i = 0; i < screens.length; i++) {
            // For example, i = 0 expects .usercenter.ShoppingRecordActivity, while i = 5 expects
            // the call string as written.
            assertEquals(i == 5 ? screens[i] : ".usercenter." + screens[i] + "Activity", name(menu(main, i)));
        }
        // The header shortcuts open screens as well; the assets row leads to the same screen as
        // menu row 2.
        assertEquals(".usercenter.AccountDetailsActivity", opens(R.id.rl_my_assets));
        assertEquals(".usercenter.CouponActivity", opens(R.id.rl_my_coupon));
        assertEquals(".usercenter.RechargeActivity", opens(R.id.tv_go_to_recharge));
        assertEquals(".usercenter.PersonalDataActivity", opens(R.id.tv_usercenter_my_detail));
    }

    @Test
    public void balanceRefreshReportsMismatchFailureAndExpiredSession() throws Exception {
        // Logging in before the screen is built means MainActivity starts logged in with no result
        // to deliver.
        TestShop.login("lucky", "lk123456");
        main = userCentre().get();
        TestShop.until(() -> text(main, R.id.tv_usercenter_amount).equals("￥37")); // seeded recharges cover the buys
        loggedIn(true);
        // The same intent is sent three times; between sends only the stored uid and the server's
        // state change.
        Intent refresh = new Intent("com.selvadex.onepay.get.balance");

        // Uid 2 differs from the logged-in user's uid, which is 4 and is written back below, so
        // the refresh asks for another user's balance.
        SharedPreferencesUtil.putString(main, "uid", "uid", "2");
        main.sendBroadcast(refresh);
        TestShop.until(() -> "用户id不匹配".equals(TestShop.toast()));

        SharedPreferencesUtil.putString(main, "uid", "uid", "4");
        // With the server stopped the request cannot complete, which should give the generic
        // failure toast.
        server.stop();
        main.sendBroadcast(refresh);
        TestShop.until(() -> "获取账户余额失败!".equals(TestShop.toast()));

        // After the restart the test expects the expired-session toast and the logged-out header
        // instead of a balance.
        TestShop.startServer();
        main.sendBroadcast(refresh);
        TestShop.until(() -> "登录失效，请重新登录".equals(TestShop.toast()));
        loggedIn(false);
    }
}
