package com.selvadex.tenghui.onepay.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        server = TestShop.startServer();
        UserCenterFragment.isLoggedIn = false; // static mirror of the login state outlives a test
    }

    /** MainActivity on its user centre tab, as a user opens it. */
    static MainActivity openUserCenter() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rl_user_center).performClick();
        TestShop.until(() -> main.findViewById(R.id.recycleview_usercenter) != null);
        return main;
    }

    /** Taps a user centre menu entry and returns the intent it started. */
    static Intent menu(MainActivity main, int position) throws Exception {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycleview_usercenter);
        menu.scrollToPosition(position);
        TestShop.until(() -> menu.findViewHolderForAdapterPosition(position) != null);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static <T extends Activity> T open(MainActivity main, int position, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, menu(main, position)).setup().get();
    }

    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(main.getWindow().getDecorView(), id);
    }

    private static String name(Intent next) {
        return next.getComponent() == null ? next.getAction() + " " + next.getData() : next.getComponent().getShortClassName();
    }

    private String opens(int id) {
        main.findViewById(id).performClick();
        return name(shadowOf(main).getNextStartedActivity());
    }

    private void loggedIn(boolean in) {
        assertEquals(in ? View.GONE : View.VISIBLE, main.findViewById(R.id.vs_not_login).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(R.id.vs_login).getVisibility());
        assertEquals(in ? View.VISIBLE : View.GONE, main.findViewById(R.id.ll_container).getVisibility());
    }

    @Test
    public void loginFromUserCenterShowsAccountAndMenuOpensScreens() throws Exception {
        main = openUserCenter();
        loggedIn(false);
        assertEquals(".usercenter.login.LoginActivity", name(menu(main, 0)));
        main.findViewById(R.id.vs_not_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) screen.findViewById(R.id.et_user_name_or_phone_num)).setText("demo");
        ((TextView) screen.findViewById(R.id.et_password)).setText("demo1234");
        screen.findViewById(R.id.tv_login).performClick();
        TestShop.until(screen::isFinishing);
        TestShop.until(() -> text(R.id.tv_usercenter_amount).equals("￥306")); // BalanceReceiver
        shadowOf(main).receiveResult(login, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        loggedIn(true);
        assertEquals("demo", text(R.id.tv_user_name));
        TestShop.until(() -> text(R.id.tv_coupon_number).equals("3个"));

        String[] screens = {"ShoppingRecord", "AcquiredCommodity", "AccountDetails", "ShareOrder",
                "ReceivedCommodityAddress", "android.intent.action.CALL tel:4000000000", "Set"};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(i == 5 ? screens[i] : ".usercenter." + screens[i] + "Activity", name(menu(main, i)));
        }
        assertEquals(".usercenter.AccountDetailsActivity", opens(R.id.rl_my_assets));
        assertEquals(".usercenter.CouponActivity", opens(R.id.rl_my_coupon));
        assertEquals(".usercenter.RechargeActivity", opens(R.id.tv_go_to_recharge));
        assertEquals(".usercenter.PersonalDataActivity", opens(R.id.tv_usercenter_my_detail));
    }

    @Test
    public void balanceRefreshReportsMismatchFailureAndExpiredSession() throws Exception {
        TestShop.login();
        main = openUserCenter();
        TestShop.until(() -> text(R.id.tv_usercenter_amount).equals("￥306"));
        loggedIn(true);
        Intent refresh = new Intent("com.selvadex.onepay.get.balance");

        SharedPreferencesUtil.putString(main, "uid", "uid", "2");
        main.sendBroadcast(refresh);
        TestShop.until(() -> "用户id不匹配".equals(TestShop.toast()));

        SharedPreferencesUtil.putString(main, "uid", "uid", "1");
        server.stop();
        main.sendBroadcast(refresh);
        TestShop.until(() -> "获取账户余额失败!".equals(TestShop.toast()));

        TestShop.startServer();
        main.sendBroadcast(refresh);
        TestShop.until(() -> "登录失效，请重新登录".equals(TestShop.toast()));
        loggedIn(false);
    }
}
