/*
 * Tests the home page of MainActivity: the goods grid with sort tabs and a floating tab bar,
 * paging, pull-to-refresh, announced slots with countdowns, the winner ticker, the banner and the
 * shortcuts. start builds the activity step by step and can wait for the first page to finish
 * before the activity starts. It then caches the grid, the view two levels above it, and the
 * adapter views at positions 1 and 2. find searches those three views in that order, and text,
 * sortBy and ticker all go through find. The frame delay set in setUp and the looper idles in each
 * test drive countdowns and timers in app time.
 */
package com.selvadex.tenghui.onepay.home;

import static com.selvadex.tenghui.onepay.TestShop.row;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.RechargeActivity;
import com.selvadex.tenghui.onepay.usercenter.ShareOrderActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.usercenter.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A ticker line: some text, a bracketed period number, then more text.
     */
    private static final String LINE = "恭喜.+获得第\\[\\d+期\\].+";
    private ShopServer server;
    private MainActivity main;
    private ActivityController<MainActivity> app;
    private ListView grid;
    private View home, header, action;

    @Before
    public void setUp() throws Exception {
        // with 16 ms test frames each 10 ms countdown tick's relayout makes the next tick due at once
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        server = TestShop.startServer();
    }

    /** Starts the app; with firstPageFirst its first page lands before the home list is made, as on most starts. */
    private void start(boolean firstPageFirst) throws Exception {
        // a finger's first touch puts a device in touch mode, where the pull shows the top row
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Only create runs here, so the first page's response can land before start and resume.
        app = Robolectric.buildActivity(MainActivity.class).create();
        if (firstPageFirst) {
            // Waits until the most recent dialog is a ProgressDialog that is no longer showing,
            // meaning the first load finished.
            TestShop.until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        }
        main = app.start().postCreate(null).resume().visible().get();
        TestShop.until(() -> main.findViewById(R.id.home_page_fragment_xls) != null);
        grid = (ListView) main.findViewById(R.id.home_page_fragment_xls);
        home = (View) grid.getParent().getParent();
        header = grid.getAdapter().getView(1, null, grid);
        action = grid.getAdapter().getView(2, null, grid);
        // Waits for a full first page of 10 rows and for the third announced slot's winner name.
        TestShop.until(() -> rows(grid) == 10 && text(R.id.tv_winning_name_3).length() > 0);
    }

    /**
     * Returns the first match in home, header, action order. It returns null when none holds the
     * id, and text then throws.
     */
    private View find(int id) {
        for (View v : new View[]{home, header, action}) {
            if (v.findViewById(id) != null) {
                return v.findViewById(id);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** Whether the grid, scrolled to its end and back, shows the load-more footer. */
    private boolean footerShown() throws Exception {
        // Scrolls to the second-to-last position, waits for layout and reads the footer text. It
        // then restores the original first position, so the floating-tab state is left as it was.
        int at = grid.getFirstVisiblePosition();
        grid.setSelection(grid.getCount() - 2);
        TestShop.until(() -> !grid.isLayoutRequested());
        boolean shown = TestShop.screenText(grid).contains("点击加载更多");
        grid.setSelection(at);
        TestShop.until(() -> !grid.isLayoutRequested());
        return shown;
    }

    private void loadMore() {
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
    }

    /** {total, sold} of every shown cell, row by row. */
    private List<int[]> cells() {
        List<int[]> cells = new ArrayList<>();
        // Each triple holds the demand text, the remaining text and the cell container. A hidden
        // container means an empty second cell in the row, which is skipped. Sold is total minus
        // remaining, so total 40 with 32 left gives {40, 8}.
        int[][] ids = {{R.id.tv_demand_home_page_grid_view_1, R.id.tv_remaining_home_page_grid_view_1, R.id.ll_home_page_grid_view_item_1},
                {R.id.tv_demand_home_page_grid_view_2, R.id.tv_remaining_home_page_grid_view_2, R.id.ll_home_page_grid_view_item_2}};
        for (int i = 0; i < rows(grid); i++) {
            View row = row(grid, i);
            for (int[] id : ids) {
                if (row.findViewById(id[2]).getVisibility() == View.VISIBLE) {
                    int total = Integer.parseInt(TestShop.text(row, id[0]));
                    cells.add(new int[]{total, total - Integer.parseInt(TestShop.text(row, id[1]))});
                }
            }
        }
        return cells;
    }

    /**
     * After a tab is clicked, exactly two of the eight labels are red: the tab's own label and its
     * floating twin. The footer must show again, so each sort resets paging.
     */
    private void sortBy(int tab, int label, int floatingLabel) throws Exception {
        find(tab).performClick();
        TestShop.until(() -> rows(grid) == 10);
        int red = main.getResources().getColor(R.color.red);
        for (int id : new int[]{R.id.tv_popularity, R.id.tv_progress, R.id.tv_newest, R.id.tv_required,
                R.id.tv_popularity_1, R.id.tv_progress_1, R.id.tv_newest_1, R.id.tv_required_1}) {
            assertEquals(id == label || id == floatingLabel, ((TextView) find(id)).getCurrentTextColor() == red);
        }
        assertTrue(footerShown());
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** The line shown; Robolectric's switcher shadow may leave the new line in the other child. */
    private String ticker() {
        TextSwitcher ticker = (TextSwitcher) find(R.id.tv_winning_message);
        CharSequence shown = ((TextView) ticker.getCurrentView()).getText();
        return (shown.length() > 0 ? shown : ((TextView) ticker.getChildAt(1 - ticker.getDisplayedChild())).getText()).toString();
    }

    @Test
    public void gridSortsByTabsPagesToTheEndRefreshesAndFloatsTabs() throws Exception {
        start(true);
        List<int[]> cells = cells();
        // The default order has sold counts that never rise from one cell to the next.
        for (int i = 1; i < cells.size(); i++) {
            assertTrue(cells.get(i - 1)[1] >= cells.get(i)[1]);
        }
        View row = row(grid, 0);
        // Opening the second cell of the first row must pass on a commodity whose title matches
        // that cell's title.
        row.findViewById(R.id.ll_home_page_grid_view_item_2).performClick();
        assertEquals(TestShop.text(row, R.id.tv_home_page_grid_view_2),
                ((CommodityDetailsInfo) next().getSerializableExtra("commodityDetails")).getTitle());
        assertTrue(footerShown());
        loadMore();
        // One more load adds a single row (10 → 11) and ends paging with the toast.
        TestShop.until(() -> rows(grid) == 11);
        assertEquals("没有更多商品了", TestShop.toast());
        assertFalse(footerShown());

        View floating = find(R.id.home_page_fragment_table);
        assertEquals(View.GONE, floating.getVisibility());
        // Scrolling to position 5 brings in the floating tab bar.
        grid.setSelection(5);
        TestShop.until(() -> floating.getVisibility() == View.VISIBLE);

        sortBy(R.id.rl_progress_home_page_action, R.id.tv_progress, R.id.tv_progress_1);
        cells = cells();
        for (int i = 1; i < cells.size(); i++) {
            // Progress order compares sold/total by cross-multiplying, which avoids integer
            // division. For example, 8/40 against 5/30 gives 8·30 = 240 ≥ 5·40 = 200.
            assertTrue(cells.get(i - 1)[1] * cells.get(i)[0] >= cells.get(i)[1] * cells.get(i - 1)[0]);
        }
        sortBy(R.id.ll_price_home_page, R.id.tv_required, R.id.tv_required_1);
        cells = cells();
        for (int i = 1; i < cells.size(); i++) {
            // Price order has totals that never rise.
            assertTrue(cells.get(i - 1)[0] >= cells.get(i)[0]);
        }
        sortBy(R.id.rl_newest_home_page, R.id.tv_newest, R.id.tv_newest_1);
        sortBy(R.id.rl_sentiment_home_page_action, R.id.tv_popularity, R.id.tv_popularity_1);

        loadMore();
        TestShop.until(() -> rows(grid) == 11);
        grid.setSelection(0);
        TestShop.until(() -> floating.getVisibility() == View.GONE);
        // The server clock moves ahead and item 201 is drawn outside the app, so the pull refresh
        // below brings in a new winner.
        server.passTime(40);
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + server.port() + "/api/exhibition/lotteryupdate")
                .post(new FormBody.Builder().add("gid", "201").build()).build()).execute().close();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 100 to 600 in 50-pixel steps, all sharing one timestamp, pulls
        // the refresh header open; its height must be above 0 right after release.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 600; y += 50) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(grid.getAdapter().getView(0, null, grid).getLayoutParams().height > 0);
        // The refresh resets the grid to 10 rows, removes the refreshing text and fills slot 2's
        // winner.
        TestShop.until(() -> rows(grid) == 10 && !TestShop.screenText(grid).contains("正在刷新…") && text(R.id.tv_winning_name_2).length() > 0);
        assertTrue(footerShown());
    }

    @Test
    public void failedRequestToastsAndTurnsLoadMoreOff() throws Exception {
        start(false);
        // A failed load-more raises a toast, hides the footer and leaves the 10 rows untouched.
        server.stop();
        loadMore();
        TestShop.until(() -> "刷新页面失败".equals(TestShop.toast()));
        assertFalse(footerShown());
        assertEquals(10, rows(grid));
    }

    @Test
    public void announcedSlotsCountDownThenDrawShowWinnerAndOpenDetails() throws Exception {
        start(false);
        assertEquals(View.VISIBLE, find(R.id.ll_newest_announced_1).getVisibility());
        assertEquals(View.GONE, find(R.id.rl_newest_announced_1).getVisibility());
        // Slot 1 shows its countdown under four hours. Slot 3 is already drawn and shows its
        // winner instead.
        assertTrue(text(R.id.tv_timer_text_view_1), text(R.id.tv_timer_text_view_1).matches("0[0-3]:\\d\\d:\\d+"));
        assertEquals(View.GONE, find(R.id.ll_newest_announced_3).getVisibility());
        assertEquals("demo", text(R.id.tv_winning_name_3));

        // With the server 40 seconds ahead, each poll adds one second of app time until slot 2
        // shows the computing text. Then 100 ms steps must bring its winner within 10 seconds of
        // app time.
        server.passTime(40);
        TestShop.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return text(R.id.tv_timer_text_view_2).equals("开奖计算中...");
        });
        long zero = SystemClock.uptimeMillis();
        TestShop.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return text(R.id.tv_winning_name_2).length() > 0;
        });
        assertTrue(SystemClock.uptimeMillis() - zero < 10000);
        assertEquals(View.GONE, find(R.id.ll_newest_announced_2).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.rl_newest_announced_2).getVisibility());

        // Clicking the first announced slot opens details for 202.
        find(R.id.ll_newest_announced_one).performClick();
        Intent details = next();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("202", ((CommodityDetailsInfo) details.getSerializableExtra("commodityDetails")).getId());
    }

    @Test
    public void tickerSwitchesWinnerLinesEveryFiveSeconds() throws Exception {
        start(false);
        TestShop.until(() -> ticker().length() > 0);
        String first = ticker();
        // Wall-clock time is used, so at least 4000 ms must pass between the first line and the
        // switch.
        long start = System.currentTimeMillis();
        assertTrue(first, first.matches(LINE));
        TestShop.until(() -> !ticker().equals(first));
        assertTrue(ticker(), ticker().matches(LINE));
        assertTrue(System.currentTimeMillis() - start >= 4000);
    }

    @Test
    public void bannerScrollsWithDotsAndSlidesOpenTheirScreens() throws Exception {
        start(false);
        ViewPager pager = (ViewPager) find(R.id.home_fragment_view_page_xls);
        int[] dots = {R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3};
        // The first three slides advance on their own, the first after 4 seconds and each later
        // one after 5. Exactly one of the four dots, the one matching the current slide, is
        // enabled.
        for (int slide = 0; slide < 3; slide++) {
            assertEquals(slide, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(i == slide, find(dots[i]).isEnabled());
            }
            ShadowLooper.idleMainLooper(slide == 0 ? 4 : 5, TimeUnit.SECONDS);
        }
        Fragment fragment = main.getSupportFragmentManager().getFragments().get(0);
        String[] targets = {RegisterActivity.class.getName(), "334", "439", InvitationFriendsWebActivity.class.getName()};
        for (int slide = 0; slide < 4; slide++) {
            // Pager positions 4 to 7 are used. The page fragment is found by the
            // FragmentPagerAdapter tag "android:switcher:<pager id>:<position>".
            pager.setCurrentItem(slide + 4, false);
            TestShop.until(() -> true);
            fragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
                    .getView().findViewById(R.id.home_page_image_view).performClick();
            Intent intent = next();
            String target = intent.getComponent().getClassName();
            // Details targets are compared by commodity id instead of by class name.
            if (CommodityDetailsActivity.class.getName().equals(target)) {
                target = ((CommodityDetailsInfo) intent.getSerializableExtra("commodityDetails")).getId();
            }
            assertEquals(targets[slide], target);
        }
    }

    @Test
    public void recreatedAppKeepsTheFirstSlideAndItsScreen() throws Exception {
        start(false);
        // After recreation, the page at position 0 still shows the slide_1 drawable and still
        // opens the register screen.
        main = app.recreate().get();
        TestShop.until(() -> main.findViewById(R.id.home_fragment_view_page_xls) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_fragment_view_page_xls);
        ImageView slide = (ImageView) main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView().findViewById(R.id.home_page_image_view);
        assertEquals(R.drawable.slide_1, shadowOf(slide.getDrawable()).getCreatedFromResId());
        slide.performClick();
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shortcutsOpenRechargeAfterLoginAllGoodsShareOrdersGuideAndSearch() throws Exception {
        start(false);
        // Before login, this shortcut leads to login; after TestShop.login, the same shortcut
        // leads to recharge.
        find(R.id.ll_newest_announced).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        find(R.id.ll_share_order).performClick();
        Intent share = next();
        assertEquals(ShareOrderActivity.class.getName(), share.getComponent().getClassName());
        // The share-orders intent carries flag set to false; the default of true catches a missing
        // extra.
        assertFalse(share.getBooleanExtra("flag", true));
        find(R.id.ll_beginner_guide).performClick();
        assertEquals(BeginnerGuideActivity.class.getName(), next().getComponent().getClassName());
        find(R.id.iv_title_right_image).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        find(R.id.ll_all_commodity).performClick();
        // The all-commodity shortcut switches the main pager to page 2 and selects the all-goods
        // tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.home_view_page)).getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_all_goods).isSelected());

        TestShop.login();
        find(R.id.ll_newest_announced).performClick();
        assertEquals(RechargeActivity.class.getName(), next().getComponent().getClassName());
    }
}
