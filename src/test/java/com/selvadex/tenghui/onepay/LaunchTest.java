package com.selvadex.tenghui.onepay;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.login.RegisterActivity;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        TestShop.startServer();
    }

    private StartPageActivity afterSplash() {
        StartPageActivity start = Robolectric.setupActivity(StartPageActivity.class);
        // Advances the main looper's clock by 3 s to run the splash's delayed switch.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(start.isFinishing());
        return start;
    }

    @Test
    public void firstStartShowsGuideThenMainWithGoodsAndCoupon() throws Exception {
        // Without a stored firstStart flag the splash opens the guide.
        GuideActivity guide = next(afterSplash(), GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View button = guide.findViewById(R.id.tv_guide);
        assertEquals(4, pager.getAdapter().getCount());
        // The guide button stays hidden until the last of the four pages, index 3, is shown.
        assertEquals(View.GONE, button.getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        final MainActivity activity = next(guide, MainActivity.class);
        final ListView grid = (ListView) activity.findViewById(R.id.home_page_fragment_xls);
        // The home list fills only when the server's reply is posted back, so this polls for data
        // rows.
        TestShop.until(() -> TestShop.rows(grid) > 0);

        // Tapping the coupon image opens registration, and the first start is then recorded as
        // over.
        couponDialog().findViewById(R.id.iv_coupon).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferencesUtil.getBoolean(activity, "firstStart", "firstStart", true));
    }

    @Test
    public void laterStartGoesStraightToMainWithoutCoupon() {
        // Storing firstStart as false skips both the guide and the coupon dialog.
        SharedPreferencesUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "firstStart", "firstStart", false);
        next(afterSplash(), MainActivity.class);
        assertEquals(null, couponDialog());
    }

    @Test
    public void backOnTheSplashOpensNoScreenLater() {
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class).setup();
        start.get().onBackPressed();
        // The activity is destroyed before the splash delay runs out, so the pending switch must
        // start nothing.
        start.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void startingAgainWhileMainRunsLeavesTheCartEmpty() {
        SharedPreferencesUtil.putBoolean(org.robolectric.RuntimeEnvironment.getApplication(), "firstStart", "firstStart", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Delivers the splash's MainActivity intent to the one already running, as a second launch
        // would.
        main.newIntent(shadowOf(afterSplash()).getNextStartedActivity());
        main.get().findViewById(R.id.rl_shopping_cart).performClick();
        // Runs the work posted by the tab switch before the empty-cart view is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(main.get().findViewById(R.id.buy_car_no_product).isShown());
    }

    @Test
    public void tabsSwitchPagesAndStatesBadgeCountsAndBackAsksTwice() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager pages = (ViewPager) activity.findViewById(R.id.home_view_page);
        int[] tabs = {R.id.rl_home_page, R.id.rl_newest, R.id.rl_all_goods, R.id.rl_shopping_cart, R.id.rl_user_center};
        int[] icons = {R.id.iv_home_page, R.id.iv_newest, R.id.iv_all_goods, R.id.iv_shopping_cart, R.id.iv_user_center};
        int[] labels = {R.id.tv_home_page, R.id.tv_newest, R.id.tv_all_goods, R.id.tv_shopping_cart, R.id.tv_user_center};
        // Visits every tab once and ends on tab 0; the chosen tab has its icon and label selected
        // and stops taking clicks, and all others are the reverse.
        for (int chosen : new int[]{4, 1, 2, 3, 0}) {
            activity.findViewById(tabs[chosen]).performClick();
            assertEquals(chosen, pages.getCurrentItem());
            for (int i = 0; i < tabs.length; i++) {
                assertEquals(i == chosen, activity.findViewById(icons[i]).isSelected());
                assertEquals(i == chosen, activity.findViewById(labels[i]).isSelected());
                assertEquals(i != chosen, activity.findViewById(tabs[i]).isClickable());
            }
        }

        TextView badge = (TextView) activity.findViewById(R.id.car_count);
        // The badge shows the list size, caps 100 items as 99.., and shows nothing for an empty
        // list.
        activity.updateCartBadge(Collections.nCopies(7, new CommodityDetailsInfo()));
        assertEquals("7", badge.getText().toString());
        activity.updateCartBadge(Collections.nCopies(100, new CommodityDetailsInfo()));
        assertEquals("99..", badge.getText().toString());
        activity.updateCartBadge(Collections.<CommodityDetailsInfo>emptyList());
        assertEquals("", badge.getText().toString());

        // The first back press is consumed and only shows a toast asking for a second press.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", TestShop.toast());
    }

    /**
     * Returns the showing dialog that holds the coupon image, or null when none is up.
     */
    private static Dialog couponDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.iv_coupon) != null) {
                return dialog;
            }
        }
        return null;
    }
}
