/*
 * Tests the newest-announced list in MainActivity. The tall h1600dp qualifier lets more rows fit
 * on screen. setUp opens the tab and waits for 9 rows; find looks a row up by commodity id, and
 * drawn treats a row as drawn once its item carries a q_user. The countdown test moves the server
 * clock ahead and then drives the app's main looper, mixed with real sleeps, so network replies
 * can land. After that it posts directly to the server's lotteryupdate endpoint and checks that a
 * later refresh shows that draw.
 */
package com.selvadex.tenghui.onepay.fragment;

import static com.selvadex.tenghui.onepay.TestShop.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.TestShop;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NewestTest {

    private ShopServer server;
    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestShop.startServer();
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rl_newest).performClick();
        list = (ListView) main.findViewById(R.id.new_products);
        TestShop.until(() -> rows(list) == 9);
    }

    private CommodityDetailsInfo find(String id) {
        // Scans positions 1 through rows(list), skipping the header at 0. It returns null when the
        // id is absent.
        for (int i = 1; i <= rows(list); i++) {
            CommodityDetailsInfo item = (CommodityDetailsInfo) list.getItemAtPosition(i);
            if (id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    private boolean drawn(String id) {
        CommodityDetailsInfo item = find(id);
        return item != null && item.getQ_user() != null;
    }

    /**
     * Ten rounds of a 100 ms real sleep followed by a main-looper idle, about one second in all.
     * Callbacks from network threads get time to post and then run.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newestListsCountdownsAndWinnersAndOpensDetails() {
        String text = TestShop.screenText(list);
        // The first row is an undrawn item whose countdown reads under three hours. The (?s) flag
        // lets the trailing .* span the remaining lines.
        assertTrue(text, text.matches("(?s)变频空调 1\\.5匹\n期号：\n1\n总需\n30\n揭晓倒计时\n0[0-2]:\\d\\d:\\d+\n.*"));
        assertTrue(text, text.contains("保湿护肤套装\n期号：\n1\n总需\n10\n获得者：\ndemo\n本期参与："));
        View row = list.getChildAt(list.getHeaderViewsCount());
        // The first row after the headers is still counting down, so its winner block is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.ll_commodity_winning_name).getVisibility());

        // In the fixture data, position 3 is commodity 102.
        list.performItemClick(null, 3, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CommodityDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", ((CommodityDetailsInfo) next.getSerializableExtra("commodityDetails")).getId());
    }

    @Test
    public void countdownEndDrawsAndReloadsOnceThenAutoRefreshShowsOtherDraws() throws Exception {
        // The server clock jumps 200 seconds so item 201's period ends there. Each round advances
        // the app clock by one second, for at most 40 rounds, until 201 shows a winner.
        server.passTime(200);
        for (int s = 0; s < 40 && !drawn("201"); s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
        settle();
        assertTrue(drawn("201"));
        // The row count stays 9, so the draw reloaded the list instead of appending to it.
        assertEquals(9, rows(list));

        // Posting gid 202 makes the server draw 202 without the app asking. Idling 20 seconds lets
        // a timed refresh in the app fetch it.
        new OkHttpClient().newCall(new Request.Builder().url("http://localhost:" + server.port() + "/api/exhibition/lotteryupdate")
                .post(new FormBody.Builder().add("gid", "202").build()).build()).execute().close();
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        TestShop.until(() -> drawn("202"));
        assertEquals(9, rows(list));
    }
}
