/*
 * Robolectric tests for the purchase record and won goods screens, each opened from the user
 * centre of a logged-in MainActivity against a local shop server. The purchase records test
 * switches between tabs, reading the result block of each row through the results helper, and
 * opens one record's numbers. The won goods test follows a parcel and confirms receipt, and the
 * last test stops the server so that confirming, opening details, switching tabs and refreshing
 * each fail with a toast.
 */
package com.selvadex.tenghui.onepay.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selvadex.tenghui.onepay.TestShop.next;
import static com.selvadex.tenghui.onepay.TestShop.open;
import static com.selvadex.tenghui.onepay.TestShop.row;
import static com.selvadex.tenghui.onepay.TestShop.rows;
import static com.selvadex.tenghui.onepay.TestShop.tapUntilToast;
import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.userCentre;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.usercenter.logistics.LogisticsActivity;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Stopped by the failure test once both lists are loaded.
     */
    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        TestShop.login();
        // The user centre after login, from which open() reaches the record screens by entry
        // index.
        main = userCentre().get();
    }

    /**
     * Builds one entry per row, each ending in a comma: the row's result text when its result
     * block is visible, or "-" when it is not. Four rows without results give "-,-,-,-,".
     */
    private static String results(ListView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows(list); i++) {
            View result = row(list, i).findViewById(R.id.ll_participate_result);
            all.append(result.getVisibility() == View.VISIBLE ? text(result, R.id.tv_participate_result) : "-").append(',');
        }
        return all.toString();
    }

    @Test
    public void purchaseRecordsByTabWithMyCodes() throws Exception {
        ShoppingRecordActivity records = open(main, 0, ShoppingRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.xls_shopping_record);
        TestShop.until(() -> rows(list) == 8);
        // The last adapter position is the footer; a fresh view is taken for it so that its click
        // and its text can be checked.
        TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        assertEquals("点击加载更多", footer.getText().toString()); // short first page: no more pages

        records.findViewById(R.id.tv_progress_commodity_record).performClick();
        // The all tab's 8 records split into 4 in progress, none of which shows a result.
        TestShop.until(() -> rows(list) == 4);
        assertEquals("-,-,-,-,", results(list));
        records.findViewById(R.id.tv_announced_commodity_record).performClick();
        // The 4 announced records are 3 won and 1 lost; the count and the texts are awaited
        // together because the rows refill asynchronously.
        TestShop.until(() -> rows(list) == 4 && results(list).equals("恭喜中奖,恭喜中奖,恭喜中奖,未中奖,"));

        // Passing the header count as the position selects the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ShoppingRecordDetailsActivity details = next(records, ShoppingRecordDetailsActivity.class);
        assertEquals("保湿护肤套装", text(details.getWindow().getDecorView(), R.id.tv_commodity_title));
        ListView codes = (ListView) details.findViewById(R.id.lv_tesco_number);
        // The adapter is null until the numbers arrive, so that is checked before the count is
        // read.
        TestShop.until(() -> codes.getAdapter() != null && codes.getAdapter().getCount() == 10);
        // The tenth of the ten numbers, at index 9, is 10000010.
        assertEquals("10000010", codes.getAdapter().getItem(9));
    }

    @Test
    public void wonGoodsConfirmReceiptAndTrackParcel() throws Exception {
        AcquiredCommodityActivity won = open(main, 1, AcquiredCommodityActivity.class);
        ListView list = (ListView) won.findViewById(R.id.xls_shopping_acquired);
        TestShop.until(() -> rows(list) == 3);
        // The first data row is awaiting receipt; it is the row whose parcel is followed and whose
        // receipt is later confirmed.
        View awaiting = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("待收货", text(awaiting, R.id.tv_acquired_status));
        assertFalse(row(list, 2).findViewById(R.id.tv_saidan).isClickable()); // shared already

        awaiting.findViewById(R.id.tv_logistics_info).performClick();
        LogisticsActivity parcel = next(won, LogisticsActivity.class);
        View screen = parcel.getWindow().getDecorView();
        // The carrier and tracking number are shown from the start, while the event list fills in
        // after a request.
        assertEquals("承运公司：顺丰速运", text(screen, R.id.tv_logistics_company));
        assertEquals("运输单号：SF1000000102", text(screen, R.id.tv_logistics_order));
        ListView events = (ListView) parcel.findViewById(R.id.lv_logistics_status);
        TestShop.until(() -> events.getAdapter().getCount() == 3);
        assertEquals("未签收", text(screen, R.id.tv_logistics_status_1));
        assertEquals("派送中，派件员：李师傅", text(events.getAdapter().getView(0, null, events), R.id.tv_logistics_item_status));

        won.findViewById(R.id.tv_receipt_commodity_acquired).performClick();
        // The receipt tab holds only the 1 parcel still awaiting receipt.
        TestShop.until(() -> rows(list) == 1);
        View confirm = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_confirm);
        confirm.performClick();
        TestShop.until(() -> "已确认收货".equals(TestShop.toast()));
        // After a confirmation succeeds, the row hides its confirm button and shows its status as
        // complete.
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals("已完成", text(list.getChildAt(list.getHeaderViewsCount()), R.id.tv_acquired_status));
        won.findViewById(R.id.tv_all_commodity_acquired).performClick();
        // Back on the all tab the first row reads complete too, because the list is reloaded from
        // the server.
        TestShop.until(() -> rows(list) == 3 && text(row(list, 0), R.id.tv_acquired_status).equals("已完成"));
    }

    @Test
    public void failedRequestsShowMessages() throws Exception {
        AcquiredCommodityActivity won = open(main, 1, AcquiredCommodityActivity.class);
        ListView list = (ListView) won.findViewById(R.id.xls_shopping_acquired);
        // Both lists are loaded while the server is up, so that their rows exist before every
        // later request is made to fail.
        TestShop.until(() -> rows(list) == 3);
        View awaiting = list.getChildAt(list.getHeaderViewsCount());
        ShoppingRecordActivity records = open(main, 0, ShoppingRecordActivity.class);
        ListView bought = (ListView) records.findViewById(R.id.xls_shopping_record);
        TestShop.until(() -> rows(bought) == 8);
        server.stop();

        awaiting.findViewById(R.id.tv_confirm).performClick();
        TestShop.until(() -> "确认收货失败，请重试".equals(TestShop.toast()));
        // A failed confirmation leaves the button on screen, so the user can try again.
        assertTrue(awaiting.findViewById(R.id.tv_confirm).isShown());
        bought.performItemClick(null, bought.getHeaderViewsCount(), 0);
        next(records, ShoppingRecordDetailsActivity.class);
        TestShop.until(() -> "加载页面失败".equals(TestShop.toast()));
        // Each tap fires another tab request, and tapUntilToast is handed the toast the failed
        // request should show.
        tapUntilToast(records.findViewById(R.id.tv_progress_commodity_record), "刷新页面失败");
        TestShop.until(() -> !bought.isLayoutRequested());
        assertEquals("", TestShop.screenText(bought)); // the old tab's rows are gone
        // Clears the tab failure's toast, so the wait below only passes on a new one from the
        // pull-to-refresh.
        ShadowToast.reset();
        ((XListView) bought).startRefresh();
        TestShop.until(() -> "刷新页面失败".equals(TestShop.toast()));
    }
}
