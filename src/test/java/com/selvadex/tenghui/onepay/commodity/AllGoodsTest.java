/*
 * Tests the all-goods tab of MainActivity against the local shop server: picking a category,
 * sorting, opening details and search, and paging with load-more. setUp clicks the all-goods tab
 * and waits for the category panel; the commodity XListView exists only after a category is
 * picked. The helpers treat adapter position 0 as a header and the last position as the load-more
 * footer. choose opens a panel header, clicks a row and polls until the list's leading ids match,
 * so each step waits for its async reload before asserting.
 */
package com.selvadex.tenghui.onepay.commodity;

import static com.selvadex.tenghui.onepay.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;
import com.selvadex.tenghui.onepay.home.SearchActivity;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class AllGoodsTest {

    private ShopServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rl_all_goods).performClick();
        TestShop.until(() -> main.findViewById(R.id.rl_digital_classification_fragment).isShown());
    }

    private XListView list() {
        return (XListView) main.findViewById(R.id.xlv_commodity_list);
    }

    /**
     * Builds the last adapter view fresh, with a null convertView. Its layout height is the
     * visibility signal the tests use: above 0 means the footer is shown, 0 means it is hidden.
     */
    private View footer() {
        ListView list = list();
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /**
     * Joins the commodity ids strictly between the header and the footer, each followed by a
     * space. For example, an adapter of 4 entries yields items 1 and 2, giving "334 301 ".
     */
    private String ids() {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < list().getAdapter().getCount() - 1; i++) {
            b.append(((CommodityDetailsInfo) list().getItemAtPosition(i)).getId()).append(' ');
        }
        return b.toString();
    }

    /**
     * Waits twice because both the panel and the list update after async work. Matching only a
     * prefix keeps the check independent of page size.
     */
    private void choose(int header, int row, String startOfList) throws Exception {
        main.findViewById(header).performClick();
        TestShop.until(() -> main.findViewById(row).isShown());
        main.findViewById(row).performClick();
        TestShop.until(() -> list().isShown() && ids().startsWith(startOfList));
    }

    @Test
    public void categoryAndSortPanelsFilterAndOrderTheListWhichOpensDetails() throws Exception {
        // Before any category is picked, the commodity list is not yet in the view hierarchy.
        assertNull(list());
        main.findViewById(R.id.rl_digital_classification_fragment).performClick();
        TestShop.until(() -> list() != null && list().isShown() && ids().length() > 0);
        // These ids and this label are the server's fixture data for the chosen category. Picking
        // it also hides the category panel.
        assertEquals("334 301 ", ids());
        assertEquals("手机数码", text(main, R.id.tv_classification_all_commodity));
        assertFalse(main.findViewById(R.id.rl_digital_classification_fragment).isShown());

        choose(R.id.rl_classification_all_commodity, R.id.rl_all_commodity_classification_fragment, "439 334 320 319 ");
        choose(R.id.rl_sort_all_commodity, R.id.tv_popularity_sorting, "439 314 334 303 ");
        assertEquals("人气", text(main, R.id.tv_sorting_all_commodity));
        choose(R.id.rl_sort_all_commodity, R.id.tv_progress_sorting, "314 307 317 439 ");
        choose(R.id.rl_sort_all_commodity, R.id.tv_price_sorting, "439 302 334 301 ");
        choose(R.id.rl_classification_all_commodity, R.id.rl_car_house_classification_fragment, "316 315 314 ");

        // Position 2 is the second commodity, because position 0 is the header. In the
        // car-and-house list "316 315 314 " that is id 315.
        list().performItemClick(null, 2, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("315", ((CommodityDetailsInfo) next.getSerializableExtra("commodityDetails")).getId());

        main.findViewById(R.id.iv_title_right_image).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadMoreTurnsItOffAndPagingEndsWithToast() throws Exception {
        main.findViewById(R.id.rl_all_commodity_classification_fragment).performClick();
        // 12 entries are a header, a first page of 10 items and a footer.
        TestShop.until(() -> list() != null && list().getAdapter().getCount() == 12);
        assertTrue(footer().getLayoutParams().height > 0);
        // With the server down, the load-more request fails. The footer collapses to height 0 and
        // no items are added.
        server.stop();
        footer().performClick();
        TestShop.until(() -> footer().getLayoutParams().height == 0);
        assertEquals(12, list().getAdapter().getCount());

        // Restarting the server and pulling a refresh reloads page one, which turns the footer
        // back on.
        TestShop.startServer();
        list().startRefresh();
        TestShop.until(() -> footer().getLayoutParams().height > 0);
        footer().performClick();
        // 22 entries are 20 items plus the header and footer. The next load adds only 2 items
        // (24), so paging ends with the toast and the footer hidden again.
        TestShop.until(() -> list().getAdapter().getCount() == 22);
        footer().performClick();
        TestShop.until(() -> list().getAdapter().getCount() == 24);
        assertEquals("没有更多商品了", TestShop.toast());
        assertEquals(0, footer().getLayoutParams().height);
    }
}
