/*
 * Runs the full purchase flow by borrowing a CartTest instance for its setup, details navigation
 * and cart helpers, then driving GoBuyActivity. The order screen loads the balance and coupons
 * from the test server, lists the cart lines and recomputes the total as coupons are toggled.
 * Payment goes through BillingClient's static paid flag, which tearDown resets so later tests
 * start unpaid. A payment with the flag unset leaves the screen open and the cart intact. With the
 * flag set, the screen finishes, the cart empties and the balance and refresh broadcasts are sent.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;
import com.selvadex.tenghui.onepay.shoppingcart.activity.GoBuyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import billing.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The runner never runs this CartTest instance's annotated methods, so its setUp is called by
     * hand.
     */
    private final CartTest cart = new CartTest();

    @After
    public void tearDown() {
        BillingClient.setPaid(false);
    }

    /**
     * A coupon counts as selected when its tick image is visible.
     */
    private static boolean selected(ListView coupons, int i) {
        return coupons.getChildAt(i).findViewById(R.id.iv_coupon_selected).getVisibility() == View.VISIBLE;
    }

    private static void tap(ListView coupons, int i) {
        // The child view, position and id are all i. Idling afterwards lets the total text update
        // before it is read.
        coupons.performItemClick(coupons.getChildAt(i), i, i);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void checkoutShowsOrderCouponsBalanceAndOnlyPaidEmptiesCart() throws Exception {
        cart.setUp();
        // Logging in before start() makes the buy button open GoBuyActivity instead of
        // LoginActivity.
        TestShop.login();
        cart.start();
        CommodityDetailsActivity details = cart.details(0);
        details.findViewById(R.id.tv_add_shopping_cart).performClick();
        cart.main.findViewById(R.id.rl_shopping_cart).performClick();
        // One add from the details screen plus four taps on the add button gives a count of 5,
        // shown as "5人次".
        for (int i = 0; i < 4; i++) {
            cart.clickRow(0, R.id.addtion);
        }
        cart.click(R.id.buy_button);
        final GoBuyActivity buy = next(cart.main, GoBuyActivity.class);
        final ListView coupons = (ListView) buy.findViewById(R.id.lv_coupon_go_buy);
        // The coupons and the balance arrive by separate server requests, so the wait covers both.
        TestShop.until(() -> coupons.getAdapter().getCount() == 3 && text(buy.getWindow().getDecorView(), R.id.tv_balance_go_buy).length() > 0);
        View screen = buy.getWindow().getDecorView();
        assertEquals("￥306", text(screen, R.id.tv_balance_go_buy));
        assertEquals("" + 5 * CartTest.price(details), text(screen, R.id.tv_total_go_buy));
        ListView lines = (ListView) buy.findViewById(R.id.lv_go_buy);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("5人次", text(lines.getChildAt(0), R.id.count));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("直减1", text(coupons.getChildAt(0), R.id.tv_coupon_description));
        assertEquals("满20减3", text(coupons.getChildAt(1), R.id.tv_coupon_description));
        // Selecting coupon 1 leaves the total at 5.0, while coupon 2 brings it to 4.0. Selecting
        // one coupon deselects the other, and tapping the selected coupon again restores 5.0.
        tap(coupons, 1);
        assertTrue(selected(coupons, 1));
        assertEquals("5.0", text(screen, R.id.tv_total_go_buy));
        tap(coupons, 2);
        assertFalse(selected(coupons, 1));
        assertTrue(selected(coupons, 2));
        assertEquals("4.0", text(screen, R.id.tv_total_go_buy));
        tap(coupons, 2);
        assertFalse(selected(coupons, 2));
        assertEquals("5.0", text(screen, R.id.tv_total_go_buy));
        // Coupon 2 is reselected so that the paid amount is 4.0, which lastAmount confirms below.
        tap(coupons, 2);

        buy.findViewById(R.id.btn_pay_go_buy).performClick();
        // Without the paid flag the screen stays open and the cart badge still shows one goods.
        assertEquals("支付未完成", TestShop.toast());
        assertFalse(buy.isFinishing());
        assertEquals("1", cart.badge());

        BillingClient.setPaid(true);
        buy.findViewById(R.id.btn_pay_go_buy).performClick();
        assertTrue(buy.isFinishing());
        assertEquals("4.0", BillingClient.lastAmount());
        assertEquals("", cart.badge());
        assertEquals(View.VISIBLE, cart.cart().findViewById(R.id.buy_car_no_product).getVisibility());
        List<String> sent = new ArrayList<>();
        // Both the balance broadcast and the goods refresh broadcast must appear among those sent
        // after payment.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertTrue(sent.contains("com.selvadex.onepay.get.balance"));
        assertTrue(sent.contains("com.selvadex.onepay.refresh.commdity"));
    }
}
