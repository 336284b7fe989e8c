/*
 * Exercises MainActivity's shopping cart fragment. Goods reach the cart through the details
 * screen's add and buy-now buttons, or directly through the "add_shopping_cart_action" broadcast
 * that add() sends. The helpers idle the main looper, find the cart fragment's view, and read
 * rows, totals and the tab badge. The tests cover merging duplicate goods, keeping each quantity
 * between one and the places left, edit mode with select-all and delete, and checkout requiring a
 * login and a non-zero count. CheckoutTest reuses an instance of this class, so setUp, start and
 * the helpers are package-visible rather than private.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;
import com.selvadex.tenghui.onepay.shoppingcart.activity.GoBuyActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestShop.startServer();
        // This preference is written before start() so that MainActivity can read it when it is
        // created.
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "firstStart", "firstStart", false);
    }

    void start() {
        // Kept separate from setUp so that a caller such as CheckoutTest can log in before
        // MainActivity is built.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** Opens the home grid's goods number i on its details screen. */
    CommodityDetailsActivity details(int i) throws Exception {
        final ListView grid = (ListView) main.findViewById(R.id.home_page_fragment_xls);
        // The grid's count must exceed its header views plus one more position before a goods row
        // exists to tap.
        TestShop.until(() -> grid.getAdapter().getCount() > grid.getHeaderViewsCount() + 1);
        View row = TestShop.row(grid, 0);
        // Each grid row holds two goods: index 0 picks the left cell and any other index picks the
        // right one.
        row.findViewById(i == 0 ? R.id.ll_home_page_grid_view_item_1 : R.id.ll_home_page_grid_view_item_2).performClick();
        return next(main, CommodityDetailsActivity.class);
    }

    /** What the details screen's add button broadcasts, for goods with left places at price 2. */
    void add(String id, String left) {
        // The id drives merging, shenyurenshu caps the quantity, and yunjiage "2" is the unit
        // price. For example, 2 of one item plus 3 of another gives "10.0".
        CommodityDetailsInfo c = new CommodityDetailsInfo();
        c.setId(id);
        c.setTitle("goods " + id);
        c.setShenyurenshu(left);
        c.setYunjiage("2");
        main.sendBroadcast(new Intent("add_shopping_cart_action").putExtra("commodityDetails", c).putExtra("addShoppingCart", true));
    }

    View cart() {
        // Idling for 100 ms lets pending broadcasts and list updates reach the fragment before its
        // view is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart");
    }

    View row(int i) {
        // This uses the list's laid-out children rather than fresh adapter views, so clicks hit
        // the listeners the fragment attached.
        return ((ListView) cart().findViewById(R.id.listView)).getChildAt(i);
    }

    String badge() {
        ShadowLooper.idleMainLooper();
        // The badge counts distinct goods, not units, and reads "" once the cart is empty.
        return text(main, R.id.car_count);
    }

    static float price(CommodityDetailsActivity details) {
        // The price is parsed from the goods' yunjiage as a float. That is why expected totals are
        // built as "" + n * p, which yields text such as "4.0".
        return Float.valueOf(((CommodityDetailsInfo) details.getIntent().getSerializableExtra("commodityDetails")).getYunjiage());
    }

    void click(int id) {
        cart().findViewById(id).performClick();
    }

    void clickRow(int i, int id) {
        row(i).findViewById(id).performClick();
    }

    @Test
    public void goodsFromDetailsMergeInCartAndTapOpensThem() throws Exception {
        start();
        CommodityDetailsActivity first = details(0);
        float p = price(first);
        // Adding the same goods twice merges into one row with count 2, so the badge still reads
        // "1".
        first.findViewById(R.id.tv_add_shopping_cart).performClick();
        first.findViewById(R.id.tv_add_shopping_cart).performClick();
        assertEquals("加入购物车", TestShop.toast());
        main.findViewById(R.id.rl_shopping_cart).performClick();
        assertEquals("1", badge());
        assertEquals("2", text(row(0), R.id.buycount));
        assertEquals("" + 2 * p, text(cart(), R.id.buy_money));
        clickRow(0, R.id.addtion);
        assertEquals("3", text(row(0), R.id.buycount));
        assertEquals("" + 3 * p, text(cart(), R.id.buy_money));

        main.findViewById(R.id.rl_home_page).performClick();
        CommodityDetailsActivity second = details(1);
        // Buy-now starts MainActivity with a new intent. The pager stays on page 0 until
        // controller.newIntent delivers that intent, then it switches to page 3, the cart.
        second.findViewById(R.id.tv_now_buy).performClick();
        ViewPager pages = (ViewPager) main.findViewById(R.id.home_view_page);
        assertEquals(0, pages.getCurrentItem());
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(3, pages.getCurrentItem());
        assertEquals("2", badge());
        assertEquals("2", text(cart(), R.id.buy_count));
        // The second goods has count 1, so the total is 3 * p plus its price once.
        assertEquals("" + (3 * p + price(second)), text(cart(), R.id.buy_money));

        clickRow(0, R.id.rl_item);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Tapping a row body reopens the details screen with goods equal to those first shown.
        assertEquals(first.getIntent().getSerializableExtra("commodityDetails"), opened.getSerializableExtra("commodityDetails"));
    }

    @Test
    public void quantityStaysWithinOneAndPlacesLeft() throws Exception {
        start();
        // Goods 311 has 2 places left. Goods 312 is added three times with 5 left, giving row 1 a
        // count of 3.
        add("311", "2");
        add("312", "5");
        add("312", "5");
        add("312", "5");
        main.findViewById(R.id.rl_shopping_cart).performClick();
        // At count 1 subtraction is refused with a toast and the count stays 1.
        clickRow(0, R.id.subtractionbt);
        assertEquals("只有一个了点删除呗", TestShop.toast());
        assertEquals("1", text(row(0), R.id.buycount));
        clickRow(0, R.id.addtion);
        // The second tap would exceed the 2 places left, so it is refused and row 0 stays at 2:
        // total 2*2 + 3*2 = 10.0.
        clickRow(0, R.id.addtion);
        assertEquals("没有那么多了", TestShop.toast());
        assertEquals("2", text(row(0), R.id.buycount));
        assertEquals("10.0", text(cart(), R.id.buy_money));
        // Row 1 drops from 3 to 2, so the total becomes 2*2 + 2*2 = 8.0.
        clickRow(1, R.id.subtractionbt);
        assertEquals("2", text(row(1), R.id.buycount));
        assertEquals("8.0", text(cart(), R.id.buy_money));

        ((TextView) row(1).findViewById(R.id.buycount)).setText("9");
        assertEquals("5", text(row(1), R.id.buycount));
        assertEquals("14.0", text(cart(), R.id.buy_money));
        ((TextView) row(1).findViewById(R.id.buycount)).setText("0");
        assertEquals("1", text(row(1), R.id.buycount));
        assertEquals("6.0", text(cart(), R.id.buy_money));
        // Adding goods that are already at their limit keeps the count at 2 and the total at 6.0.
        add("311", "2");
        assertEquals("2", text(row(0), R.id.buycount));
        assertEquals("6.0", text(cart(), R.id.buy_money));
    }

    @Test
    public void editModeSelectsDeletesAndEmptyCartLeadsToAllGoods() throws Exception {
        start();
        add("301", "9");
        add("302", "9");
        add("303", "9");
        assertEquals("3", badge());
        main.findViewById(R.id.rl_shopping_cart).performClick();
        // Row checkboxes stay hidden until the title button switches the cart into edit mode.
        assertEquals(View.GONE, row(0).findViewById(R.id.product_checkbox).getVisibility());
        click(R.id.btn_title_right_button);
        assertEquals("取消", text(cart(), R.id.btn_title_right_button));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.product_checkbox).getVisibility());
        click(R.id.all_checkbox);
        assertEquals("3", text(cart(), R.id.delete_count));
        click(R.id.btn_title_right_button);
        // Leaving edit mode and entering it again clears the selection and the select-all box.
        click(R.id.btn_title_right_button);
        assertEquals("0", text(cart(), R.id.delete_count));
        assertFalse(((CheckBox) cart().findViewById(R.id.all_checkbox)).isChecked());
        click(R.id.all_checkbox);
        assertTrue(((CheckBox) row(1).findViewById(R.id.product_checkbox)).isChecked());
        // Unchecking one row clears select-all, leaving 2 marked for deletion.
        clickRow(0, R.id.product_checkbox);
        assertFalse(((CheckBox) cart().findViewById(R.id.all_checkbox)).isChecked());
        assertEquals("2", text(cart(), R.id.delete_count));
        // Deleting 302 and 303 also leaves edit mode, so the title button reads "编辑" again.
        click(R.id.delete_button);
        assertEquals("1", badge());
        assertEquals("编辑", text(cart(), R.id.btn_title_right_button));
        assertEquals("goods 301", text(row(0), R.id.title));
        assertEquals("1", text(cart(), R.id.buy_count));

        click(R.id.btn_title_right_button);
        // Checking the only remaining row turns select-all on by itself.
        clickRow(0, R.id.product_checkbox);
        assertTrue(((CheckBox) cart().findViewById(R.id.all_checkbox)).isChecked());
        click(R.id.delete_button);
        // An empty cart shows the no-product view and hides the edit button; buy_now_bt then moves
        // the pager to page 2.
        assertEquals("", badge());
        assertEquals(View.VISIBLE, cart().findViewById(R.id.buy_car_no_product).getVisibility());
        assertEquals(View.GONE, cart().findViewById(R.id.btn_title_right_button).getVisibility());
        click(R.id.buy_now_bt);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.home_view_page)).getCurrentItem());
    }

    @Test
    public void checkoutAsksLoginThenANonZeroTotal() throws Exception {
        start();
        add("301", "9");
        main.findViewById(R.id.rl_shopping_cart).performClick();
        // Without a login, checkout starts LoginActivity for a result instead of the order screen.
        click(R.id.buy_button);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        TestShop.login();
        ((TextView) row(0).findViewById(R.id.buycount)).setText("");
        click(R.id.buy_button);
        assertEquals("没有选择任何商品", TestShop.toast());
        ((TextView) row(0).findViewById(R.id.buycount)).setText("3");
        click(R.id.buy_button);
        assertEquals(GoBuyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
