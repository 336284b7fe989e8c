/*
 * Covers three user-centre screens against the test shop server: the account statement with period
 * filters and recharge and consumption tabs, the coupon list with unused and expired tabs, and
 * recharge with amount checks and payment channel buttons. item() and texts() flatten a list row
 * into newline-separated text, so assertions can compare a whole row at once. setUp restarts the
 * server for each test, and stopping it mid-test produces the failure toasts. tearDown resets
 * BillingClient's paid flag.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.BillingClient;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    static ShopServer server;

    @Before
    public void setUp() {
        server = TestShop.startServer();
    }

    @After
    public void tearDown() {
        BillingClient.setPaid(false);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Text of the list item at position (headers counted), one line per TextView. */
    static String item(ListView list, int position) {
        // Passing a null convertView inflates a fresh row. Positions count the pull header, so 1
        // is the first row after it.
        return texts(list.getAdapter().getView(position, null, list));
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        // Empty TextViews are skipped. That is why a total row with no amount reads just
        // "总充值金额\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth-first in order, so a label followed by its amount gives text
        // such as "总消费金额\n11\n".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    // ---- 30: account statement ----

    private AccountDetailsActivity statement() throws Exception {
        return open(userCentre().get(), 2, AccountDetailsActivity.class);
    }

    @Test
    public void statementFiltersByPeriodWithRechargeAndConsumptionTotals() throws Exception {
        TestShop.login();
        AccountDetailsActivity details = statement();
        // With the three-month filter, the recharge tab shows a 150 total and two rows.
        click(details, R.id.tv_near_three_month_screen_consumption_time);
        // Idling runs the work queued by the click before the list is polled.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) details.findViewById(R.id.xls_recharge_consumption_list_fragment);
        TestShop.until(() -> item(list, 1).contains("150"));
        assertEquals("最近三个月", text(details, R.id.btn_title_right_button));
        assertTrue(details.findViewById(R.id.tv_recharge).isShown());
        assertEquals("总充值金额\n150\n", item(list, 1));
        assertEquals(2, rows(list));
        assertTrue(item(list, 2).contains("微信支付") && item(list, 2).contains("+\n100"));

        // The consumption tab switches the header row to an 11 total with four rows.
        click(details, R.id.ll_consumption_record);
        TestShop.until(() -> item(list, 1).contains("11"));
        assertEquals("总消费金额\n11\n", item(list, 1));
        assertEquals(4, rows(list));
        assertTrue(item(list, 2).contains("消费成功"));

        // The title button opens the period picker, which hides the list until a period is chosen.
        click(details, R.id.btn_title_right_button);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isShown());
        // The "all" period yields eight rows, and the title button takes that period's name.
        click(details, R.id.tv_all_screen_consumption_time);
        TestShop.until(() -> item(list, 1).contains("44"));
        assertEquals(8, rows(list));
        assertEquals("全部", text(details, R.id.btn_title_right_button));
    }

    @Test
    public void statementRecreatedShowsItsPeriodsOnce() throws Exception {
        // After one recreation the container still lists its five periods exactly once.
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class).setup().recreate().get();
        assertEquals("全部\n今天\n本周\n本月\n最近三个月\n", TestShop.screenText(details.findViewById(R.id.fl_container)));
    }

    @Test
    public void statementWithoutRecordsOrServerSaysSo() throws Exception {
        // The "lucky" account has no records, so the today filter gives the no-records toast, an
        // empty total and zero rows.
        TestShop.login("lucky", "lk123456");
        AccountDetailsActivity details = statement();
        tapUntilToast(details.findViewById(R.id.tv_today_screen_consumption_time), "没有记录了");
        ListView list = (ListView) details.findViewById(R.id.xls_recharge_consumption_list_fragment);
        assertEquals("总充值金额\n", item(list, 1));
        assertEquals(0, rows(list));

        // With the server stopped, switching to the consumption tab fails with the refresh-failed
        // toast.
        server.stop();
        tapUntilToast(details.findViewById(R.id.ll_consumption_record), "页面刷新失败");
    }

    // ---- 31: coupons ----

    private CouponActivity coupons() throws Exception {
        MainActivity main = userCentre().get();
        click(main, R.id.rl_my_coupon);
        return next(main, CouponActivity.class);
    }

    @Test
    public void couponsShowUnusedThenExpiredPagesAppended() throws Exception {
        TestShop.login();
        CouponActivity coupons = coupons();
        ListView list = (ListView) coupons.findViewById(R.id.xls_coupon);
        // The unused tab has three coupons. Its footer is folded because no further page exists.
        TestShop.until(() -> rows(list) == 3);
        assertTrue(item(list, 1).startsWith("直减1\n"));
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(0, footer.getLayoutParams().height);

        click(coupons, R.id.ll_overdue);
        // The expired tab's first page holds 20 rows with the footer open. Tapping the footer
        // appends 2 more (22) and folds it.
        TestShop.until(() -> rows(list) == 20);
        assertTrue(coupons.findViewById(R.id.tv_sign_2).isShown());
        assertTrue(footer.getLayoutParams().height > 0);
        footer.performClick();
        TestShop.until(() -> rows(list) != 20);
        assertEquals(22, rows(list));
        assertEquals(0, footer.getLayoutParams().height);
        assertTrue(coupons.findViewById(R.id.tv_sign_2).isShown());

        // A refresh with the server stopped shows the coupon-fetch failure toast. After a restart,
        // the unused tab loads its three rows again.
        server.stop();
        ((XListView) list).startRefresh();
        TestShop.until(() -> "获取红包数据失败".equals(TestShop.toast()));
        TestShop.startServer();
        click(coupons, R.id.ll_not_used);
        TestShop.until(() -> rows(list) == 3 && coupons.findViewById(R.id.tv_sign_1).isShown());
    }

    @Test
    public void couponsEmptyOnBothTabsAndFailedRequest() throws Exception {
        TestShop.login("lucky", "lk123456");
        CouponActivity coupons = coupons();
        View empty = coupons.findViewById(R.id.iv_not_coupon), list = coupons.findViewById(R.id.xls_coupon);
        // With no coupons, the empty image replaces the list on both tabs.
        TestShop.until(() -> empty.isShown());
        assertFalse(list.isShown());
        click(coupons, R.id.ll_overdue);
        TestShop.until(() -> coupons.findViewById(R.id.tv_sign_2).isShown());
        assertTrue(empty.isShown());
        assertFalse(list.isShown());

        server.stop();
        tapUntilToast(coupons.findViewById(R.id.ll_not_used), "获取红包数据失败");
    }

    // ---- 32: recharge ----

    private static boolean checked(Activity a, int id) {
        // The cast works for any CompoundButton, including the channel radio buttons checked
        // below.
        return ((android.widget.CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void rechargePaidThroughUnionPayRefreshesTheBalance() throws Exception {
        TestShop.login();
        MainActivity main = userCentre().get();
        TextView balance = (TextView) main.findViewById(R.id.tv_usercenter_amount);
        // The balance is loaded from the server before recharge starts.
        TestShop.until(() -> "￥306".equals(balance.getText().toString()));
        click(main, R.id.tv_go_to_recharge);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        BillingClient.setPaid(true);
        click(recharge, R.id.tv_fifty);
        // Clearing the text makes the final wait prove that the get.balance broadcast reloaded the
        // balance.
        balance.setText("");
        tapUntilToast(recharge.findViewById(R.id.btn_recharge), "充值成功");
        assertTrue(recharge.isFinishing());
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the balance refresh.
        assertEquals("com.selvadex.onepay.get.balance", sent.get(sent.size() - 1).getAction());
        TestShop.until(() -> "￥306".equals(balance.getText().toString()));
    }

    @Test
    public void rechargeChecksAmountKeepsChannelsExclusiveAndStaysWhenUnpaid() throws Exception {
        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        // With no amount chosen, recharge is refused as an invalid amount.
        click(recharge, R.id.btn_recharge);
        assertEquals("充值金额异常", TestShop.toast());
        click(recharge, R.id.et_other_money);
        // Tapping the other-amount field and submitting it empty asks for an amount; typing 0 is
        // rejected as invalid.
        click(recharge, R.id.btn_recharge);
        assertEquals("请输入金额", TestShop.toast());
        type(recharge, R.id.et_other_money, "0");
        click(recharge, R.id.btn_recharge);
        assertEquals("充值金额异常", TestShop.toast());

        type(recharge, R.id.et_other_money, "30");
        // This count is compared at the end to show that no recharge in this test sent a
        // broadcast.
        int broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        click(recharge, R.id.btn_recharge);
        assertEquals("支付未完成", TestShop.toast());
        assertFalse(recharge.isFinishing());

        // rb_yinlian starts checked, and selecting either channel unchecks the other.
        assertTrue(checked(recharge, R.id.rb_yinlian) && !checked(recharge, R.id.rb_weixin));
        click(recharge, R.id.rb_weixin);
        assertTrue(checked(recharge, R.id.rb_weixin) && !checked(recharge, R.id.rb_yinlian));
        BillingClient.setPaid(true);
        // Toasts are reset so that null confirms the rb_weixin payment showed no toast; the
        // activity also stays open and the broadcast count stays unchanged.
        ShadowToast.reset();
        click(recharge, R.id.btn_recharge);
        assertEquals(null, TestShop.toast());
        click(recharge, R.id.rb_yinlian);
        assertTrue(checked(recharge, R.id.rb_yinlian) && !checked(recharge, R.id.rb_weixin));
        assertFalse(recharge.isFinishing());
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
