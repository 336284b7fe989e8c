/*
 * Tests the commodity details screen and the screens it opens: past periods, graphic details,
 * calculation and web pages, plus adding to the cart and buying from the running MainActivity.
 * open starts CommodityDetailsActivity with a CommodityDetailsInfo carrying only an id. show
 * stores the activity in screen and waits until its list has rows or the no-record view is shown.
 * list() returns the details list or, on the past-periods screen, that screen's list, so
 * footerShown, loadMoreToTheEnd and rows work on both. Most tests replace screen with the next
 * started activity and keep using these helpers.
 */
package com.selvadex.tenghui.onepay.home;

import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.bean.CommoditySecondDetailsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailsTest {

    private ShopServer server;
    private Activity screen;

    @Before
    public void setUp() {
        server = TestShop.startServer();
    }

    /**
     * Returns the controller so tests can recreate, pause or destroy the activity.
     */
    private ActivityController<CommodityDetailsActivity> open(String id) throws Exception {
        CommodityDetailsInfo item = new CommodityDetailsInfo();
        item.setId(id);
        ActivityController<CommodityDetailsActivity> details = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("commodityDetails", item)).setup();
        show(details.get());
        return details;
    }

    private void show(Activity details) throws Exception {
        screen = details;
        // Waits for either outcome, so a screen whose list stays empty does not stall the poll.
        TestShop.until(() -> rows(list()) > 0 || shown(R.id.tv_no_record));
    }

    private ListView list() {
        View list = screen.findViewById(R.id.container_commodity_details_fragment);
        // findViewById returns null when the id is not in the current layout, so it falls back to
        // the past-periods list.
        return (ListView) (list != null ? list : screen.findViewById(R.id.container_previous_announced));
    }

    private boolean footerShown() {
        ListView list = list();
        // Builds the last adapter view, the footer, with a null convertView; a height above 0
        // means it is shown.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getLayoutParams().height > 0;
    }

    /**
     * Precondition: the footer is shown. One click must use up the remaining records, hide the
     * footer and raise the toast passed in, whose text differs from screen to screen.
     */
    private void loadMoreToTheEnd(String toast) throws Exception {
        assertTrue(footerShown());
        ListView list = list();
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestShop.until(() -> !footerShown());
        assertEquals(toast, TestShop.toast());
    }

    private String text(int id) {
        return TestShop.text(screen, id);
    }

    private boolean shown(int id) {
        return screen.findViewById(id).isShown();
    }

    private String loadedUrl(Activity page, int webView) {
        return shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void ongoingDetailsShowPicturesProgressMyCountAndParticipantsThenPastPeriodsAndGraphicDetails() throws Exception {
        // Logs in first, so the screen also shows the user's own count.
        TestShop.login();
        open("334");
        // Two pictures give two pager pages and two dots.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.commodity_details_fragment_view_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) screen.findViewById(R.id.ll_dot)).getChildCount());
        // The fields are joined with spaces: status, period 3, total 40, 8 taken, 32 left (40 −
        // 8), and the user's 3.
        assertEquals("进行中 3 40 8 32 3", text(R.id.tv_is_whether_show) + " " + text(R.id.tv_stage_number) + " " + text(R.id.tv_total_person_number)
                + " " + text(R.id.tv_participate_number) + " " + text(R.id.tv_surplus_number) + " " + text(R.id.tv_user_can_yu));
        assertTrue(shown(R.id.tv_add_shopping_cart));
        assertFalse(shown(R.id.tv_go_look));
        assertEquals(2, rows(list()));
        assertTrue(TestShop.screenText(list()).contains("阿强\n参与了\n5\n人次\n"));
        loadMoreToTheEnd("暂无更多记录");

        screen.findViewById(R.id.rl_graphic_details).performClick();
        Activity graphic = next(screen, GraphicDetailsActivity.class);
        assertTrue(loadedUrl(graphic, R.id.graphic_details_webView).endsWith("/goodsdesc1/334"));

        screen.findViewById(R.id.rl_past_periods).performClick();
        // show reassigns screen, so from here list() finds the past-periods list instead.
        show(next(screen, PreviousAnnouncedActivity.class));
        String text = TestShop.screenText(list());
        assertEquals(2, rows(list()));
        assertTrue(text, text.startsWith("第2期\n获得者：\n阿强\n本期参与：\n25\n") && text.contains("第1期\n获得者：\n158****1111\n"));
        loadMoreToTheEnd("没有更多往期揭晓记录");
    }

    @Test
    public void announcedDetailsShowWinnerThenGoLookLoadsNextPeriodWithItsParticipantsFromPageZero() throws Exception {
        open("106");
        // For drawn item 106, the header shows the winner, the join count and the lucky number,
        // and the buy button is hidden.
        assertEquals("已揭晓 158****1111 20 10000017", text(R.id.tv_is_whether_show) + " " + text(R.id.tv_winning_name) + " "
                + text(R.id.tv_join_number) + " " + text(R.id.tv_lucky_number));
        assertTrue(shown(R.id.tv_not_announced));
        assertTrue(shown(R.id.tv_go_look));
        assertFalse(shown(R.id.tv_now_buy));
        assertEquals(3, rows(list()));
        loadMoreToTheEnd("暂无更多记录");

        // The go-look button switches the same activity to the next period. The wait expects a new
        // winner and 2 participant rows, so participants are reloaded from the first page and
        // paging of the old period does not carry over.
        screen.findViewById(R.id.tv_go_look).performClick();
        TestShop.until(() -> text(R.id.tv_winning_name).equals("阿强") && rows(list()) == 2);
        int pictures = ((ViewPager) screen.findViewById(R.id.commodity_details_fragment_view_pager)).getAdapter().getCount();
        assertTrue(pictures > 0);
        // The dot count follows the new period's picture count.
        assertEquals(pictures, ((LinearLayout) screen.findViewById(R.id.ll_dot)).getChildCount());
        assertFalse(shown(R.id.tv_no_record));
        loadMoreToTheEnd("暂无更多记录");
    }

    @Test
    public void countdownOfPeriodOpenedByIdAloneRunsToTheDrawAndShowsTheWinner() throws Exception {
        // Item 202 is opened with only its id, yet a countdown under three hours is still shown
        // after one second.
        open("202");
        assertTrue(shown(R.id.rl_count_down));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String left = text(R.id.tv_commodity_time_count_down);
        assertTrue(left, left.matches("0[0-2]:\\d\\d:\\d+"));
        // The server runs 200 seconds ahead while the app clock moves 180 seconds. Each poll then
        // adds a further second until the announced notice appears.
        server.passTime(200);
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        TestShop.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shown(R.id.ll_announced_notice);
        });
        assertEquals("已揭晓", text(R.id.tv_is_whether_show));
        assertFalse(shown(R.id.rl_count_down));
        // The lucky-number pattern accepts 10000000 through 10000039.
        assertTrue(text(R.id.tv_lucky_number).matches("100000[0-3]\\d") && text(R.id.tv_winning_name).length() > 0);
    }

    @Test
    public void countdownLeftBeforeItsEndAsksForNoDraw() throws Exception {
        // The screen is destroyed before the countdown ends. After the server draws and 500 ms of
        // real time pass, reopening 202 still shows the countdown, so the destroyed screen did not
        // request a draw.
        open("202").pause().stop().destroy();
        server.passTime(200);
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        Thread.sleep(500);
        open("202");
        assertTrue(shown(R.id.rl_count_down));
    }

    @Test
    public void recreatedDetailsShowOneDetailsPage() throws Exception {
        // show waits again on the recreated activity. A single child in the container means
        // recreation did not stack a second details page.
        show(open("334").recreate().get());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.container)).getChildCount());
        assertEquals("进行中", text(R.id.tv_is_whether_show));
    }

    @Test
    public void calculationShowsTheDrawRecordsTogglesThemAndOpensTheLotteryPage() throws Exception {
        open("106");
        screen.findViewById(R.id.tv_check_result).performClick();
        screen = next(screen, CalculationDetailsActivity.class);
        TestShop.until(() -> text(R.id.tv_lucky_number).length() > 0);
        assertEquals("10000017", text(R.id.tv_lucky_number));
        // Both lines are compared only by shape, since their numbers come from the server's draw
        // data.
        assertTrue(text(R.id.tv_periods).matches("=\\d+\\(第1期\\)"));
        assertTrue(text(R.id.tv_total_numerical_value).matches("=\\d+"));
        ListView records = (ListView) screen.findViewById(R.id.lv_participate_info);
        // Six adapter entries in the record list.
        assertEquals(6, records.getAdapter().getCount());
        assertTrue(TestShop.screenText(records).contains("阿强\n"));

        // The first click collapses the records and changes the status text; the second click
        // restores both.
        screen.findViewById(R.id.rl_details).performClick();
        assertEquals("收起", text(R.id.tv_status_text));
        assertFalse(records.isShown());
        screen.findViewById(R.id.rl_details).performClick();
        assertEquals("展开", text(R.id.tv_status_text));
        assertTrue(records.isShown());

        screen.findViewById(R.id.tv_open_lottery).performClick();
        assertTrue(loadedUrl(next(screen, WebViewActivity.class), R.id.webView).startsWith("http://"));
    }

    @Test
    public void failedRequestsToast() throws Exception {
        // With the server down, each of the three screens raises its own failure toast, and each
        // wait polls for that exact text. Empty beans are enough because the request fails either
        // way.
        server.stop();
        screen = Robolectric.buildActivity(CommodityDetailsActivity.class,
                new Intent().putExtra("commodityDetails", new CommodityDetailsInfo())).setup().get();
        TestShop.until(() -> "刷新页面失败,请重试".equals(TestShop.toast()));
        screen = Robolectric.buildActivity(PreviousAnnouncedActivity.class, new Intent().putExtra("commodityId", "334")).setup().get();
        TestShop.until(() -> "刷新页面失败".equals(TestShop.toast()));
        screen = Robolectric.buildActivity(CalculationDetailsActivity.class,
                new Intent().putExtra("commodityDetails", new CommoditySecondDetailsInfo())).setup().get();
        TestShop.until(() -> "页面刷新失败!".equals(TestShop.toast()));
    }

    @Test
    public void addToCartAndBuyNowArriveInTheRunningMainScreen() throws Exception {
        // The controller is kept so the buy-now intent can later be delivered to this same
        // activity through newIntent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screen = main.get();
        screen.findViewById(R.id.rl_all_goods).performClick();
        TestShop.until(() -> shown(R.id.rl_digital_classification_fragment));
        screen.findViewById(R.id.rl_digital_classification_fragment).performClick();
        TestShop.until(() -> screen.findViewById(R.id.xlv_commodity_list) != null
                && ((ListView) screen.findViewById(R.id.xlv_commodity_list)).getAdapter().getCount() == 4);
        ListView goods = (ListView) screen.findViewById(R.id.xlv_commodity_list);

        goods.performItemClick(null, 1, 0);
        show(next(screen, CommodityDetailsActivity.class));
        screen.findViewById(R.id.tv_add_shopping_cart).performClick();
        // Two adds of the same item leave the badge at 1, so the badge counts distinct goods.
        screen.findViewById(R.id.tv_add_shopping_cart).performClick();
        TestShop.until(() -> "1".equals(TestShop.text(main.get(), R.id.car_count)));
        assertEquals("加入购物车", TestShop.toast());

        screen = main.get();
        goods.performItemClick(null, 2, 0);
        show(next(screen, CommodityDetailsActivity.class));
        // Buy now finishes the details screen and starts an intent. Delivering that intent to the
        // running MainActivity moves its pager to page 3, the cart.
        screen.findViewById(R.id.tv_now_buy).performClick();
        assertTrue(screen.isFinishing());
        Intent buy = shadowOf(screen).getNextStartedActivity();
        main.newIntent(buy);
        screen = main.get();
        TestShop.until(() -> ((ViewPager) screen.findViewById(R.id.home_view_page)).getCurrentItem() == 3);
        assertEquals("2", text(R.id.car_count));
        assertTrue(screen.findViewById(R.id.iv_shopping_cart).isSelected());
        String cart = TestShop.screenText(screen.findViewById(R.id.home_view_page));
        // Item 334, with 32 left, has quantity 2 from the two adds, and item 301, with 40 left,
        // has 1. Together they give the badge of 2.
        assertTrue(cart, cart.contains("剩余\n32\n人次\n－\n2\n＋\n") && cart.contains("剩余\n40\n人次\n－\n1\n＋\n"));
    }

    @Test
    public void inviteFriendsPageLoadsItsUrl() {
        Activity page = Robolectric.setupActivity(InvitationFriendsWebActivity.class);
        assertTrue(loadedUrl(page, R.id.webView_invitation_friends).endsWith("/invite/friends"));
    }
}
