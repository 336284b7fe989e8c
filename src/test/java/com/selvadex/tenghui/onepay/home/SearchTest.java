/*
 * Drives the search screen under Robolectric against the local test shop server. setUp opens
 * MainActivity, taps the search icon in the home title bar and builds SearchActivity from the
 * intent that tap started. The search helper types a keyword, taps the search button, then waits
 * until a full page of ten rows arrives or a new toast appears. The tests then check paging,
 * pull-to-refresh, opening a result, the keyword history kept in shared preferences, and the
 * behaviour when nothing matches or the server is stopped. open() re-reads every view field, so
 * calling it again gives a fresh activity built from the same intent.
 */
package com.selvadex.tenghui.onepay.home;

import static com.selvadex.tenghui.onepay.TestShop.text;
import static com.selvadex.tenghui.onepay.TestShop.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ShopServer server;
    private MainActivity main;
    private Intent searchIntent;
    private SearchActivity search;
    private ListView results, history;

    @Before
    public void setUp() {
        // A one-millisecond frame delay lets animated header and footer height changes settle
        // quickly while TestShop.until polls.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        server = TestShop.startServer();
        main = Robolectric.setupActivity(MainActivity.class);
        ((View) main.findViewById(R.id.home_page_fragment_xls).getParent().getParent()).findViewById(R.id.iv_title_right_image).performClick();
        // Every later open() depends on this intent, which was recorded by the click above.
        searchIntent = shadowOf(main).getNextStartedActivity();
        open();
    }

    private void open() {
        // A new activity built from the same intent reads the stored history again, which is how
        // the first test checks that history persists.
        search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        results = (ListView) search.findViewById(R.id.product_xlistview);
        history = (ListView) search.findViewById(R.id.search_lv_history);
    }

    private int rows() {
        // Before the first search the list has no adapter yet, so zero is returned instead of
        // calling TestShop.rows.
        return results.getAdapter() == null ? 0 : TestShop.rows(results);
    }

    private View footer() {
        // The last adapter position is the load-more footer. Its layout height is greater than
        // zero while more pages can load and zero once it is folded.
        return results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results);
    }

    private void search(String keyword) throws Exception {
        type(search, R.id.search_et_input, keyword);
        // A search with no match never reaches ten rows, so the wait also ends when the toast
        // count rises above this snapshot.
        int toasts = ShadowToast.shownToastCount();
        search.findViewById(R.id.search_tv).performClick();
        // While results are shown the button reads "取消"; tapping it again switches it back to "搜索"
        // and shows the history list.
        assertEquals("取消", text(search, R.id.search_tv));
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, history.getVisibility());
        TestShop.until(() -> rows() == 10 || ShadowToast.shownToastCount() > toasts);
    }

    private String saved() {
        // Each stored keyword is followed by '#', so "1#无此商品#" holds two entries. The default ""
        // means there is no history.
        return search.getSharedPreferences("history", 0).getString("historystr", "");
    }

    private String historyRow(int i) {
        return text(history.getAdapter().getView(i, null, history), R.id.product_name_tv);
    }

    @Test
    public void searchPagesKeepsHistoryAndOpensResultsAndEntries() throws Exception {
        assertEquals(View.GONE, history.getVisibility());
        search("1");
        assertEquals(10, rows());
        assertEquals("1#", saved());
        assertTrue(footer().getLayoutParams().height > 0);
        // The server holds one more match for "1", so the second page adds a single row (10 → 11),
        // shows the no-more toast and folds the footer.
        footer().performClick();
        TestShop.until(() -> rows() == 11);
        assertEquals("没有更多商品了", TestShop.toast());
        assertEquals(0, footer().getLayoutParams().height);
        ((XListView) results).startRefresh();
        View pull = results.getAdapter().getView(0, null, results);
        TestShop.until(() -> rows() == 10);
        assertEquals(0, pull.getLayoutParams().height);
        assertTrue(footer().getLayoutParams().height > 0);

        // Position 1 is used because position 0 is the pull header.
        CommodityDetailsInfo first = (CommodityDetailsInfo) results.getItemAtPosition(1);
        assertTrue(first.getTitle().contains("1"));
        shadowOf(results).performItemClick(1);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first.getId(), ((CommodityDetailsInfo) details.getSerializableExtra("commodityDetails")).getId());

        search.findViewById(R.id.search_tv).performClick();
        assertEquals("搜索", text(search, R.id.search_tv));
        search("无此商品");
        assertEquals(0, rows());
        assertEquals("没有更多商品了", TestShop.toast());
        search.findViewById(R.id.search_tv).performClick();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        // Two keywords give three rows, with the keywords in search order after index 0; the
        // button on row 0 is what clears history further down.
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("无此商品", historyRow(2));

        // Tapping a history row only copies its keyword into the input field, so search() is still
        // needed to run the query.
        shadowOf(history).performItemClick(1);
        assertEquals("1", text(search, R.id.search_et_input));
        search("1");
        // Searching "1" a second time leaves the stored string unchanged, so a repeated keyword is
        // not appended again.
        assertEquals("1#无此商品#", saved());

        open();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("1", historyRow(1));
        // This button clears everything: the list hides, the stored string becomes "", and the
        // next open() keeps history hidden.
        history.getAdapter().getView(0, null, history).findViewById(R.id.product_name_bt).performClick();
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("", saved());
        open();
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void refreshWithNoResultsFoldsThePullHeader() throws Exception {
        search("无此商品");
        int toasts = ShadowToast.shownToastCount();
        ((XListView) results).startRefresh();
        View pull = results.getAdapter().getView(0, null, results);
        // An empty result is reported only through a toast, so a new toast marks the end of the
        // refresh.
        TestShop.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(0, pull.getLayoutParams().height);
    }

    @Test
    public void failedRefreshFoldsThePullHeader() throws Exception {
        search("1");
        // With the server stopped the refresh fails; the test waits for the header to fold instead
        // of waiting for a toast.
        server.stop();
        ((XListView) results).startRefresh();
        View pull = results.getAdapter().getView(0, null, results);
        TestShop.until(() -> pull.getLayoutParams().height == 0);
        assertEquals(0, footer().getLayoutParams().height);
    }
}
