/*
 * Drives the home screen: a looping image banner, three latest-announced slots with one countdown
 * each, a scrolling winner ticker and a paged commodity list that can be sorted four ways. Every
 * server call goes through CommonRequest.send with this fragment as the callback and a tag string,
 * and onSuccess switches on that tag to parse the reply and update fields and views. onCreateView
 * builds the views, sends the Announced request and schedules the slide and periodic-refresh
 * runnables on the one shared handler. The Announced reply chains the latestaward request, and a
 * finished countdown sends lotteryupdate. Pull-to-refresh, load-more and the sort tabs all share
 * page, sortType and the commodities list, and onDestroy unregisters the refresh receiver and
 * clears the handler.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.HomePageGridAdapter;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.bean.SlideBean;
import com.selvadex.tenghui.onepay.bean.WinningMessageInfo;
import com.selvadex.tenghui.onepay.listener.CommodityViewBinder;
import com.selvadex.tenghui.onepay.listener.Tagged;
import com.selvadex.tenghui.onepay.usercenter.RechargeActivity;
import com.selvadex.tenghui.onepay.usercenter.ShareOrderActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.util.ImageLoader2;
import com.selvadex.tenghui.onepay.view.AutoVerticalScrollTextView;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.LotteryCountDownTimer;
import com.selvadex.tenghui.onepay.view.TimerTextView;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the click listener for every tappable view, the HTTP callback for every
 * request, the finish listener for each LotteryCountDownTimer, the commodity listener of the
 * adapter and the pull-to-refresh and load-more callback of the XListView.
 */
public class HomeFragment extends TimedRefreshFragment implements View.OnClickListener, ResponseCallback, CommodityViewBinder, Tagged, XListView.IXListViewListener {
    /**
     * Assigned at the start of onCreateView, before initViews, because the header inflation, every
     * request and the cart callback all read it.
     */
    private MainActivity mainActivity;
    // 商品列表
    private HomePageGridAdapter commodityAdapter;

    /**
     * One timer per announced slot, kept so a changed end time for that slot can cancel the old
     * timer before a new one starts.
     */
    private LotteryCountDownTimer countDown1, countDown2, countDown3;
    /**
     * True means the slot has no running timer and showAnnounced may start one. Starting a timer
     * clears it; onCountDownFinished or a new end time for the slot sets it again.
     */
    private boolean countDown1Pending = true, countDown2Pending = true, countDown3Pending = true;
    /**
     * Last end time seen for each slot; showAnnounced compares the incoming end time with it to
     * detect a new round and restart that slot's timer.
     */
    private String endTime1 = "", endTime2 = "", endTime3 = "";
    /**
     * Found inside the list header by initViews; BannerAdapter and BannerPageListener are attached
     * to it in onCreateView and bindListeners.
     */
    protected ViewPager bannerPager;
    private List<Fragment> bannerFragments;
    /**
     * Drawable ids for the banner. onCreateView appends four every time it runs, but BannerAdapter
     * only reads indexes 0 to 3, so later copies never show.
     */
    private List<Integer> slideImages = new ArrayList<>();
    /**
     * Holds two header views, the banner-and-announced header and then the sort-tab header, above
     * the commodity rows.
     */
    XListView listView;
    /**
     * Hidden by initViews when the view is built.
     */
    LinearLayout tableLayout;
    // 广播接收器
    private BroadcastReceiver refreshReceiver = new RefreshBroadcastReceiver(this);
    // 判断自动滚动是否在执行
    private boolean autoScrollPending = true;
    //下一页
    private int page = 0;
    // 获取的商品信息
    private List<CommodityDetailsInfo> fetchedCommodities, commodities = new ArrayList<>();
    /**
     * Only the most recent commodity is held. When two timers end one after the other, each
     * callback sets it right before its own request, so each request still carries its own id.
     */
    private CommodityDetailsInfo selectedCommodity;
    /**
     * Rebuilt from the indeximg reply each time pull-to-refresh succeeds.
     */
    private List<SlideBean> slides;
    // 幻灯片
    private LinearLayout dotLayout;
    // 幻灯片的第一个点
    View dot0;
    // 幻灯片的第二个点
    View dot1;
    // 幻灯片的第三个点
    View dot2;
    // 幻灯片的第四个点
    View dot3;
    // 最新揭晓倒计时
    private TimerTextView timer1;
    /**
     * Each slot's timer writes to its own view, and onCountDownFinished compares the view it gets
     * back with these by reference to tell which slot ended.
     */
    private TimerTextView timer2;
    private TimerTextView timer3;
    /**
     * 最新揭晓的商品
     */
    private List<CommodityDetailsInfo> announced;
    /**
     * For each slot, the Layout holds the countdown and the Container holds the winner;
     * showAnnounced makes one of the pair visible and hides the other.
     */
    private LinearLayout announced1Layout;
    private RelativeLayout announced1Container;
    private ImageView announcedImage1;
    private TextView winnerName1;
    private LinearLayout announced2Layout;
    private RelativeLayout announced2Container;
    private ImageView announcedImage2;
    private TextView winnerName2;
    private LinearLayout announced3Layout;
    private RelativeLayout announced3Container;
    private ImageView announcedImage3;
    private TextView winnerName3;
    AutoVerticalScrollTextView winningMessageView;
    /**
     * Replaced with a fresh list on every successful latestaward reply.
     */
    private List<WinningMessageInfo> winningMessages;
    /**
     * One ticker line per winning message, rebuilt by buildWinningTexts; entries stay null when
     * the fragment was not attached at build time.
     */
    String[] winningTexts;
    int currentIndex;
    /**
     * The single handler on which the slide, periodic-refresh, delayed-fetch and reload runnables
     * are posted; onDestroy removes everything queued on it.
     */
    Handler handler = new TextSwitchHandler(this);

    /**
     * Cleared by scheduleRefresh, so the periodic refresh is only scheduled by the first
     * onCreateView of this instance.
     */
    private boolean needsRefresh = true;
    /**
     * One of "Popularity", "Progress", "Newest" or "Price"; reloadCommodities and onLoadMore
     * switch on it, and it equals the tag of the matching list request.
     */
    private String sortType = "Popularity";
    /**
     * Exactly one of these four flags is false, marking the active sort. The starting values make
     * Popularity active, so tapping its tab first does nothing.
     */
    private boolean popularityUnselected = false;
    private boolean progressUnselected = true;
    private boolean newestUnselected = true;
    private boolean priceUnselected = true;
    /**
     * Tab and marker views inside the sort-tab header that scrolls with the list.
     */
    private TextView popularityTab;
    private TextView popularitySign;
    private TextView progressTab;
    private TextView progressSign;
    private TextView newestTab;
    private TextView newestSign;
    private TextView priceTab;
    private TextView priceSign;
    /**
     * A second copy of the tabs found in the fragment layout itself; each sort click recolours
     * both copies so they always agree.
     */
    private TextView popularityTab1;
    private TextView popularitySign1;
    private TextView progressTab1;
    private TextView progressSign1;
    private TextView newestTab1;
    private TextView newestSign1;
    private TextView priceTab1;
    private TextView priceSign1;
    /**
     * Tapping one of these layouts runs the same onClick case as tapping its counterpart in the
     * sort-tab header.
     */
    private RelativeLayout sentimentLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout newestLayout;
    private LinearLayout priceLayout;
    private ImageView searchIcon;
    /**
     * Guards the start of the ticker thread so buildWinningTexts launches it only once per
     * fragment instance.
     */
    private boolean winningTextPending = true;
    // load-more state asked for before the list exists, applied when it is made
    private boolean loadMoreEnabled;
    /**
     * Posts the first AutoScrollRunnable 4 s out and clears autoScrollPending, so repeated calls never
     * queue a second chain of slide tasks on the same handler.
     */
    private void scheduleSlide(Handler handler) {
        if (autoScrollPending) {
            handler.postDelayed(new AutoScrollRunnable(this, handler), 4000);
            autoScrollPending = false;
        }
    }

    /**
     * Clears needsRefresh before posting, so onCreateView schedules the 20 s PeriodicRefreshRunnable at
     * most once per fragment instance.
     */
    private void scheduleRefresh(Handler handler) {
        needsRefresh = false;
        handler.postDelayed(new PeriodicRefreshRunnable(this, handler), 20000);
    }


    /**
     * 最新中奖信息
     *
     * @param showDialog 是否显示加载框
     */
    private void requestLatestAward(boolean showDialog) {
        // The request takes no parameters. The Announced reply passes showDialog false, so this
        // chained call shows no second loading dialog.
        Map<String, String> params = new HashMap<>();
        CommonRequest.send(mainActivity, "api/exhibition/latestaward", params, this, "latestaward", "POST", showDialog, true);
    }

    final void reloadCommodities() {
        // Back to the first page, so the next reply starts a fresh list and a later onLoadMore
        // asks for page 1.
        page = 0;
        // Each branch empties the shown list and the last fetched page, then asks for page 0 of
        // that sort. A sortType outside the four values clears nothing and sends no request.
        switch (sortType) {
            case "Popularity":
                // removeAll with itself as argument empties the list in place, keeping the same
                // list object that was handed to the adapter in onCreateView.
                commodities.removeAll(commodities);
                // Null until the first list reply or setCommodityData; after a list reply it
                // refers to the same list as commodities, so this clear then has nothing left to
                // remove.
                if (fetchedCommodities != null) {
                    fetchedCommodities.removeAll(fetchedCommodities);
                }
                requestPopularity();
                break;
            case "Progress":
                commodities.removeAll(commodities);
                if (fetchedCommodities != null) {
                    fetchedCommodities.removeAll(fetchedCommodities);
                }
                requestProgress();
                break;
            case "Newest":
                commodities.removeAll(commodities);
                if (fetchedCommodities != null) {
                    fetchedCommodities.removeAll(fetchedCommodities);
                }
                requestNewest();
                break;
            case "Price":
                commodities.removeAll(commodities);
                if (fetchedCommodities != null) {
                    fetchedCommodities.removeAll(fetchedCommodities);
                }
                requestPrice();
                break;
        }
        // Notified at once so the old rows vanish while the request is in flight; this needs
        // commodityAdapter, which exists only after onCreateView.
        commodityAdapter.notifyDataSetChanged();
    }

    /**
     * 获取人气
     */
    private void requestPopularity() {
        Map<String, String> params = new HashMap<>();
        // The page index goes as a decimal string, "0" for the first page, "1" after one
        // load-more, and so on.
        params.put("page", page + "");
        // The tag "Popularity" sends the reply to the list branch of onSuccess, which appends the
        // parsed page to commodities.
        CommonRequest.send(mainActivity, "api/exhibition/Popularity", params, this, "Popularity", "POST",true, true);
    }

    /**
     * 获取进度
     */
    private void requestProgress() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // Same as requestPopularity, tagged "Progress".
        CommonRequest.send(mainActivity, "api/exhibition/Progress", params, this, "Progress", "POST",true, true);
    }

    /**
     * 获取最新
     */
    private void requestNewest() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // Same as requestPopularity, tagged "Newest".
        CommonRequest.send(mainActivity, "api/exhibition/Newest", params, this, "Newest", "POST", true, true);
    }

    /**
     * 获取价格
     */
    private void requestPrice() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        // The path ends in PriceRanking but the tag is "Price", matching sortType and the
        // onSuccess case; those two must change together.
        CommonRequest.send(mainActivity, "api/exhibition/PriceRanking", params, this, "Price", "POST", true, true);
    }

    /**
     * 揭晓
     */
    private void requestLotteryUpdate() {
        // Reads selectedCommodity, which onCountDownFinished sets just before calling this. Calling it first
        // would send the previous commodity's id, or throw if none was ever set.
        Map<String, String> params = new HashMap<>();
        params.put("gid", selectedCommodity.getId());
        params.put("code", "yiyuanyigou");
        // The reply comes back under the tag lotteryupdate, and no loading dialog is shown.
        CommonRequest.send(mainActivity, "api/exhibition/lotteryupdate", params, this, "lotteryupdate", "POST", false, true);
    }

    /**
     * 发送获取幻灯片请求
     */
    private void requestSlides() {
        Map<String, String> params = new HashMap<>();
        // Tagged "indeximg"; a successful reply parses the slides and then chains the Announced
        // request.
        CommonRequest.send(mainActivity, "api/exhibition/indeximg", params, this, "indeximg", "POST", true, true);
    }

    /**
     * Draws nothing with fewer than three entries in announced, because slots 1 to 3 read indexes
     * 0 to 2. A showtime of "N" shows the winner, "Y" shows a countdown, and any other value
     * leaves the slot's views as they were.
     */
    private void showAnnounced() {
        if (announced != null && announced.size() >= 3) {
            // Each thumb path is appended to a fixed uploads base, and base_picture is the
            // placeholder passed to ImageLoader2.
            ImageLoader2.loadImage(announcedImage1, "http://www.mall.example/statics/uploads/" + announced.get(0).getThumb(), R.drawable.base_picture);
            ImageLoader2.loadImage(announcedImage2, "http://www.mall.example/statics/uploads/" + announced.get(1).getThumb(), R.drawable.base_picture);
            ImageLoader2.loadImage(announcedImage3, "http://www.mall.example/statics/uploads/" + announced.get(2).getThumb(), R.drawable.base_picture);
            // "N" means the slot is decided: the countdown is hidden and the winner is shown.
            if ("N".equals(announced.get(0).getQ_showtime())) {
                announced1Layout.setVisibility(View.GONE);
                announced1Container.setVisibility(View.VISIBLE);
                // 没有用户名时显示打码的手机号或邮箱
                String username = announced.get(0).getQ_user().getUsername();
                if (username != null && !username.equals("")) {
                    winnerName1.setText(Html.fromHtml(username));
                } else {
                    String mobile = announced.get(0).getQ_user().getMobile();
                    if (mobile != null && !mobile.equals("")) {
                        // Keeps the first three and the last four of an 11-digit number, so
                        // "12345678901" shows as "123****8901"; a value shorter than 11 characters
                        // makes substring throw.
                        winnerName1.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
                    } else {
                        String email = announced.get(0).getQ_user().getEmail();
                        // Keeps the first three characters and everything from the '@' on, with
                        // four asterisks between. The address needs an '@' and at least three
                        // characters.
                        winnerName1.setText(email.substring(0, 3) + "****" + email.substring(email.indexOf("@"), email.length()));
                    }
                }
            } else if ("Y".equals(announced.get(0).getQ_showtime())) {
                // "Y" means the draw is still pending: the countdown is shown and the winner view
                // is hidden.
                announced1Layout.setVisibility(View.VISIBLE);
                announced1Container.setVisibility(View.GONE);
                // Current time in whole Unix seconds, the same unit the end time is read in.
                long time = System.currentTimeMillis() / 1000;
                String end_time = announced.get(0).getQ_end_time();
                // A different end time means a new round for this slot: the old timer is cancelled
                // and the slot is marked free so a new timer starts below.
                if (!endTime1.equals(end_time)) {
                    endTime1 = end_time;
                    if (countDown1 != null) {
                        countDown1.cancel();
                        countDown1 = null;
                        countDown1Pending = true;
                    }
                }
                long secondsLeft;
                // Drops any fractional part. With an end time of "1060.5" and now = 1000,
                // secondsLeft is 60 s, and the timer gets 60000 ms with a 10 ms tick. A past end
                // time gives a negative duration.
                if (end_time.contains(".")) {
                    secondsLeft = Long.valueOf(Long.parseLong(end_time.substring(0, end_time.indexOf("."))));
                    secondsLeft = secondsLeft - time;
                } else {
                    // With no dot the whole string is parsed, so an end time of "1060" at now =
                    // 1000 gives 60 s.
                    secondsLeft = Long.valueOf(announced.get(0).getQ_end_time());
                    secondsLeft = secondsLeft - time;
                }
                // Starts a timer only when none is running for this slot. The flag is re-armed by
                // a changed end time or by onCountDownFinished.
                if (countDown1Pending) {
                    countDown1Pending = false;
                    // Duration is secondsLeft in milliseconds, the tick is 10 ms, and the
                    // commodity is handed back to onCountDownFinished when the timer ends.
                    countDown1 = new LotteryCountDownTimer(secondsLeft * 1000, 10, timer1, announced.get(0));
                    countDown1.setListener(HomeFragment.this);
                    countDown1.start();
                }
            }
            // Slot 2 repeats slot 1's logic with index 1, countDown2, countDown2Pending, endTime2
            // and timer2.
            if ("N".equals(announced.get(1).getQ_showtime())) {
                announced2Layout.setVisibility(View.GONE);
                announced2Container.setVisibility(View.VISIBLE);
                String username = announced.get(1).getQ_user().getUsername();
                if (username != null && !username.equals("")) {
                    winnerName2.setText(Html.fromHtml(username));
                } else {
                    String mobile = announced.get(1).getQ_user().getMobile();
                    if (mobile != null && !mobile.equals("")) {
                        winnerName2.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
                    } else {
                        String email = announced.get(1).getQ_user().getEmail();
                        winnerName2.setText(email.substring(0, 3) + "****" + email.substring(email.indexOf("@"), email.length()));
                    }
                }
            } else if ("Y".equals(announced.get(1).getQ_showtime())) {
                announced2Layout.setVisibility(View.VISIBLE);
                announced2Container.setVisibility(View.GONE);
                long time = System.currentTimeMillis() / 1000;
                String end_time = announced.get(1).getQ_end_time();
                if (!endTime2.equals(end_time)) {
                    endTime2 = end_time;
                    if (countDown2 != null) {
                        countDown2.cancel();
                        countDown2 = null;
                        countDown2Pending = true;
                    }
                }
                long secondsLeft;
                if (end_time.contains(".")) {
                    secondsLeft = Long.valueOf(Long.parseLong(end_time.substring(0, end_time.indexOf("."))));
                    secondsLeft = secondsLeft - time;
                } else {
                    secondsLeft = Long.valueOf(announced.get(1).getQ_end_time());
                    secondsLeft = secondsLeft - time;
                }
                if (countDown2Pending) {
                    countDown2Pending = false;
                    countDown2 = new LotteryCountDownTimer(secondsLeft * 1000, 10, timer2,  announced.get(1));
                    countDown2.setListener(HomeFragment.this);
                    countDown2.start();
                }
            }
            // Slot 3 repeats it with index 2 and the countDown3 fields.
            if ("N".equals(announced.get(2).getQ_showtime())) {
                announced3Layout.setVisibility(View.GONE);
                announced3Container.setVisibility(View.VISIBLE);
                String username = announced.get(2).getQ_user().getUsername();
                if (username != null && !username.equals("")) {
                    winnerName3.setText(Html.fromHtml(username));
                } else {
                    String mobile = announced.get(2).getQ_user().getMobile();
                    if (mobile != null && !mobile.equals("")) {
                        winnerName3.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, 11));
                    } else {
                        String email = announced.get(2).getQ_user().getEmail();
                        winnerName3.setText(email.substring(0, 3) + "****" + email.substring(email.indexOf("@"), email.length()));
                    }
                }
            } else if ("Y".equals(announced.get(2).getQ_showtime())) {
                announced3Layout.setVisibility(View.VISIBLE);
                announced3Container.setVisibility(View.GONE);
                long time = System.currentTimeMillis() / 1000;
                String end_time = announced.get(2).getQ_end_time();
                if (!endTime3.equals(end_time)) {
                    endTime3 = end_time;
                    if (countDown3 != null) {
                        countDown3.cancel();
                        countDown3 = null;
                        countDown3Pending = true;
                    }
                }
                long secondsLeft;
                if (end_time.contains(".")) {
                    secondsLeft = Long.valueOf(Long.parseLong(end_time.substring(0, end_time.indexOf("."))));
                    secondsLeft = secondsLeft - time;
                } else {
                    secondsLeft = Long.valueOf(announced.get(2).getQ_end_time());
                    secondsLeft = secondsLeft - time;
                }
                // Clearing the flag after start instead of before has the same effect, since all
                // of this runs on one thread.
                if (countDown3Pending) {
                    countDown3 = new LotteryCountDownTimer(secondsLeft * 1000, 10, timer3, announced.get(2));
                    countDown3.setListener(HomeFragment.this);
                    countDown3.start();
                    countDown3Pending = false;
                }
            }
        }
    }

    /**
     * Turns winningMessages into the ticker lines and, on the first call only, starts the thread
     * that cycles them.
     */
    private void buildWinningTexts() {
        if (winningMessages != null) {
            // A new array replaces the old one on every reply, sized to the message count; zero
            // messages give an empty array.
            winningTexts = new String[winningMessages.size()];
            // Skipped when the fragment is not attached, leaving every entry null.
            if (isAdded()) {
                for (int i = 0; i < winningMessages.size(); i++) {
                    // Concatenation turns each Html.fromHtml result into plain text, dropping
                    // markup. Username "A", period "12" and shop name "B" give "恭喜A获得第[12期]B".
                    winningTexts[i] = "恭喜" + Html.fromHtml(winningMessages.get(i).getUsername()) + "获得第[" + winningMessages.get(i).getShopqishu() + "期]" + Html.fromHtml(winningMessages.get(i).getShopname());
                }
            }
            // Later replies only swap in a new winningTexts array; the thread is not started
            // again.
            if (winningTextPending) {
                winningTextPending = false;
                new Thread(new TickerRunnable(this)).start();
            }
        }
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // Starts LoginActivity for a result under request code 9999.
        startActivityForResult(intent, 9999);
    }

    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver only hears broadcasts with this exact action string.
        filter.addAction("com.selvadex.onepay.refresh.commdity");
        // Registered on the activity, so onDestroy must unregister it on the activity too.
        getActivity().registerReceiver(refreshReceiver, filter);
    }

    /**
     * 解析商品数据
     */
    public List<CommodityDetailsInfo> parseCommodities(CommonResponse response) {
        // The reply data is cast to a JSONArray; a null array skips all parsing and returns an
        // empty list.
        JSONArray commodityInfos = (JSONArray) response.getData();
        // A fresh list each call, so the returned list holds only this page, which onSuccess then
        // appends to commodities.
        fetchedCommodities = new ArrayList<>();
        if (fetchedCommodities.size() != 0) {
            fetchedCommodities.removeAll(fetchedCommodities);
        }
        if (commodityInfos != null) {
            for (int i = 0; i < commodityInfos.size(); i++) {
                // Each element is turned back into a JSON string and parsed into
                // CommodityDetailsInfo.
                CommodityDetailsInfo details = JSONArray.parseObject(((JSONObject) commodityInfos.get(i)).toString(), CommodityDetailsInfo.class);
                fetchedCommodities.add(details);
                // Each parsed item re-enables load-more and ends the refresh and load-more
                // animations. An empty array skips the loop, so these calls do not happen for that
                // reply.
                listView.setPullLoadEnable(true);
                listView.stopRefresh(true);
                listView.stopLoadMore(true);
            }
            // A short page means the end. Page 0 with 15 items turns load-more off quietly; page 2
            // with 8 items turns it off and shows the no-more-goods toast; page 2 with 10 leaves
            // it on.
            if (page == 0 && fetchedCommodities.size() < 20) {
                listView.setPullLoadEnable(false);
            } else if (page != 0 && fetchedCommodities.size() < 10) {
                listView.setPullLoadEnable(false);
                CommonToast.makeToast(mainActivity, "没有更多商品了", Toast.LENGTH_SHORT).show();
            }
        }
        // onSuccess appends this result to commodities.
        return fetchedCommodities;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view group.
        View view = inflater.inflate(R.layout.fragment_home_page, null);
        // Must come before initViews, which inflates the list headers with mainActivity as the
        // Context.
        mainActivity = (MainActivity) getActivity();
        initViews(view);
        // Appended on every call; only the first four entries are ever read.
        slideImages.add(R.drawable.slide_1);
        slideImages.add(R.drawable.slide_2);
        slideImages.add(R.drawable.slide_3);
        slideImages.add(R.drawable.slide_4);
        // Shows the dot row below the banner.
        dotLayout.setVisibility(View.VISIBLE);
        // The child fragment manager makes the banner pages belong to this fragment rather than to
        // the activity.
        bannerPager.setAdapter(new BannerAdapter(getChildFragmentManager()));
        // Shows a loading dialog; the reply fills the three announced slots and chains the
        // winner-ticker request.
        requestAnnounced(true);
        // The adapter is built on the same commodities list that requests and setCommodityData
        // append to.
        commodityAdapter = new HomePageGridAdapter(mainActivity, commodities);
        // The cart callback comes from the main activity.
        commodityAdapter.setCartListener(mainActivity.cartCallback);
        // This fragment is the adapter's commodity listener.
        commodityAdapter.setCommodityListener(this);
        listView.setAdapter(commodityAdapter);
        bindListeners();
        //初始化数据，执行幻灯片播放定时任务
        if (autoScrollPending) {
            // scheduleSlide checks the same flag itself, so this outer check only skips the call.
            scheduleSlide(handler);
        }
        if (needsRefresh) {
            // Only true the first time, since scheduleRefresh clears it.
            scheduleRefresh(handler);
        }
        // Paired with the unregister call in onDestroy.
        registerRefreshReceiver();

        return view;
    }

    public void initViews(View view) {
        // Finds the title, search icon, list and banner views, adds the two list headers and wires
        // every click to onClick; onCreateView calls it once mainActivity is set.
        TextView mainGoodsTitle = (TextView) view.findViewById(R.id.tv_title_text);
        mainGoodsTitle.setText(R.string.home_page_title_text);
        mainGoodsTitle.setVisibility(View.VISIBLE);
        searchIcon = (ImageView) view.findViewById(R.id.iv_title_right_image);
        searchIcon.setVisibility(View.VISIBLE);
        searchIcon.setImageResource(R.drawable.search_iocn);
        searchIcon.setOnClickListener(this);
        // Hidden at first.
        tableLayout = (LinearLayout) view.findViewById(R.id.home_page_fragment_table);
        tableLayout.setVisibility(View.GONE);
        listView = (XListView) view.findViewById(R.id.home_page_fragment_xls);

        View headerView = View.inflate(mainActivity, R.layout.home_page_fragment_xls_header, null);
        // Added first, so the banner, shortcuts and announced slots sit above the sort tabs.
        listView.addHeaderView(headerView);

        View action = View.inflate(mainActivity, R.layout.fragment_home_page_action, null);
        popularityTab = (TextView) action.findViewById(R.id.tv_popularity);
        popularitySign = (TextView) action.findViewById(R.id.tv_popularity_sign);
        progressTab = (TextView) action.findViewById(R.id.tv_progress);
        progressSign = (TextView) action.findViewById(R.id.tv_progress_sign);
        newestTab = (TextView) action.findViewById(R.id.tv_newest);
        newestSign = (TextView) action.findViewById(R.id.tv_newest_sign);
        priceTab = (TextView) action.findViewById(R.id.tv_required);
        priceSign = (TextView) action.findViewById(R.id.tv_required_sign);
        // Added second, placing the sort tabs directly above the commodity rows.
        listView.addHeaderView(action);
        listView.setPullRefreshEnable(true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Routes pull-to-refresh to onRefresh and pull-up to onLoadMore.
        listView.setCallback(this);
        // Automatic load-more is off, so more pages load only when the user pulls up.
        listView.setIsAutoLoadMore(false);
        // Applies any value set through setLoadMoreEnabled before the list existed.
        listView.setPullLoadEnable(loadMoreEnabled);
        //初始化数据，幻灯片
        bannerPager = (ViewPager) headerView.findViewById(R.id.home_fragment_view_page_xls);
        bannerFragments = new ArrayList<>();
        bannerFragments.add(new ImageFragment());
        dot0 = headerView.findViewById(R.id.v_dot0);
        dot1 = headerView.findViewById(R.id.v_dot1);
        dot2 = headerView.findViewById(R.id.v_dot2);
        dot3 = headerView.findViewById(R.id.v_dot3);
        dotLayout = (LinearLayout) headerView.findViewById(R.id.ll_dot);
        // Only the first dot starts enabled, marking page 0 as current.
        dot0.setEnabled(true);
        dot1.setEnabled(false);
        dot2.setEnabled(false);
        dot3.setEnabled(false);
        timer1 = (TimerTextView) headerView.findViewById(R.id.tv_timer_text_view_1);
        timer2 = (TimerTextView) headerView.findViewById(R.id.tv_timer_text_view_2);
        timer3 = (TimerTextView) headerView.findViewById(R.id.tv_timer_text_view_3);


        //导航栏按钮
        sentimentLayout = (RelativeLayout) view.findViewById(R.id.rl_sentiment_home_page);
        // These four layouts come from the fragment layout itself, not the list header, and share
        // onClick cases with their header counterparts below.
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progress_home_page);
        newestLayout = (RelativeLayout) view.findViewById(R.id.rl_newest_home_page);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price_home_page);
        sentimentLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        newestLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        // The header tab layouts use the _action ids, which fall through into the same onClick
        // cases.
        action.findViewById(R.id.rl_sentiment_home_page_action).setOnClickListener(this);
        action.findViewById(R.id.rl_progress_home_page_action).setOnClickListener(this);
        action.findViewById(R.id.rl_newest_home_page_action).setOnClickListener(this);
        action.findViewById(R.id.ll_price_home_page_action).setOnClickListener(this);
        //浮动的导航
        popularityTab1 = (TextView) view.findViewById(R.id.tv_popularity_1);
        // Floating copies of the tab labels and markers, recoloured together with the header set
        // on every sort change.
        popularitySign1 = (TextView) view.findViewById(R.id.tv_popularity_sign_1);
        progressTab1 = (TextView) view.findViewById(R.id.tv_progress_1);
        progressSign1 = (TextView) view.findViewById(R.id.tv_progress_sign_1);
        newestTab1 = (TextView) view.findViewById(R.id.tv_newest_1);
        newestSign1 = (TextView) view.findViewById(R.id.tv_newest_sign_1);
        priceTab1 = (TextView) view.findViewById(R.id.tv_required_1);
        priceSign1 = (TextView) view.findViewById(R.id.tv_required_sign_1);

        //分享晒单 全部商品 新手指南
        ((LinearLayout) headerView.findViewById(R.id.ll_newest_announced)).setOnClickListener(this);
        ((LinearLayout) headerView.findViewById(R.id.ll_all_commodity)).setOnClickListener(this);
        ((LinearLayout) headerView.findViewById(R.id.ll_share_order)).setOnClickListener(this);
        // Shortcut row in the header; each entry opens a screen from onClick.
        headerView.findViewById(R.id.ll_beginner_guide).setOnClickListener(this);

        //初始化最新揭晓
        headerView.findViewById(R.id.ll_newest_announced_one).setOnClickListener(this);
        // Tapping an announced slot opens that commodity's details.
        headerView.findViewById(R.id.ll_newest_announced_two).setOnClickListener(this);
        headerView.findViewById(R.id.ll_newest_announced_three).setOnClickListener(this);
        announced1Layout = (LinearLayout) headerView.findViewById(R.id.ll_newest_announced_1);
        announced1Container = (RelativeLayout) headerView.findViewById(R.id.rl_newest_announced_1);
        announcedImage1 = (ImageView) headerView.findViewById(R.id.iv_newest_announced_1);
        winnerName1 = (TextView) headerView.findViewById(R.id.tv_winning_name_1);
        announced2Layout = (LinearLayout) headerView.findViewById(R.id.ll_newest_announced_2);
        announced2Container = (RelativeLayout) headerView.findViewById(R.id.rl_newest_announced_2);
        announcedImage2 = (ImageView) headerView.findViewById(R.id.iv_newest_announced_2);
        winnerName2 = (TextView) headerView.findViewById(R.id.tv_winning_name_2);
        announced3Layout = (LinearLayout) headerView.findViewById(R.id.ll_newest_announced_3);
        announced3Container = (RelativeLayout) headerView.findViewById(R.id.rl_newest_announced_3);
        announcedImage3 = (ImageView) headerView.findViewById(R.id.iv_newest_announced_3);
        winnerName3 = (TextView) headerView.findViewById(R.id.tv_winning_name_3);
        //获取跑马灯控件
        winningMessageView = (AutoVerticalScrollTextView) headerView.findViewById(R.id.tv_winning_message);
    }

    /**
     * Appends the given list to commodities and keeps a reference to it as the last fetched page.
     */
    public void setCommodityData(List<CommodityDetailsInfo> commodities) {
        this.fetchedCommodities = commodities;
        this.commodities.addAll(this.fetchedCommodities);
        // Logs the total count after appending.
        Log.i("setCommodityData", this.commodities.size() + "");
        // Before onCreateView there is no adapter; the rows are still kept in commodities, which
        // the adapter is built from later.
        if (commodityAdapter != null) {
            commodityAdapter.setCommodities(this.commodities);
            commodityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the flag so initViews can apply it when the list is created, and applies it now if
     * the list already exists.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (listView != null) {
            listView.setPullLoadEnable(enabled);
        }
    }

    /**
     * The argument is only stored in fetchedCommodities; the adapter always gets this.commodities.
     * onSuccess passes commodities itself, so both then refer to one list.
     */
    public void updateCommodities(List<CommodityDetailsInfo> commodities) {
        this.fetchedCommodities = commodities;
        if (commodityAdapter != null) {
            commodityAdapter.setCommodities(this.commodities);
            commodityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 最新揭晓参数
     *
     * @param showDialog 是否显示加载框
     */
    public void requestAnnounced(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // The index parameter is always "1".
        params.put("index", "1");
        CommonRequest.send(mainActivity, "api/exhibition/Announced", params, this, "Announced", "POST", showDialog, true);
    }

    public void bindListeners() {
        // Attached after the adapter and pager are set up in onCreateView.
        listView.setOnScrollListener(new ListScrollListener(this));
        bannerPager.addOnPageChangeListener(new BannerPageListener(this));
    }

    public void setAnnounced(List<CommodityDetailsInfo> announced) {
        // Stores the list and draws the three slots at once.
        this.announced = announced;
        showAnnounced();
    }

    @Override
    public void onCountDownFinished(TextView timerTextView, CommodityDetailsInfo commodity) {
        selectedCommodity = commodity;
        requestLotteryUpdate();
        // A reference comparison finds the slot whose timer ended and frees it, so the next
        // showAnnounced can start a timer for the following round.
        if (timerTextView == timer1) {
            countDown1Pending = true;
        }
        if (timerTextView == timer2) {
            countDown2Pending = true;
        }
        if (timerTextView == timer3) {
            countDown3Pending = true;
        }
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // A null response is ignored for every tag.
        if (response != null) {
            String status = response.getStatu();
            // The tag is the fifth argument given to CommonRequest.send; a request whose tag
            // matches no case is dropped here.
            switch (request.getTag().toString()) {
                case "indeximg":
                    // In the branches that check it, status "0" is the success value; any other
                    // status leaves the old data in place.
                    if ("0".equals(status)) {
                        JSONArray slideInfos = (JSONArray) response.getData();
                        slides = new ArrayList<>();
                        // An empty array leaves slides as an empty list, and the Announced request
                        // is still sent.
                        if (slideInfos.size() > 0) {
                            for (int i = 0; i < slideInfos.size(); i++) {
                                JSONObject object = (JSONObject) slideInfos.get(i);
                                SlideBean slide = JSONObject.parseObject(object.toString(), SlideBean.class);
                                slides.add(slide);
                            }
                        }
                        // Pull-to-refresh reaches the announced slots through this chained
                        // request.
                        requestAnnounced(true);
                    }
                    break;
                case "Announced":
                    if ("0".equals(status)) {
                        JSONArray announcedInfos = (JSONArray) response.getData();
                        announced = new ArrayList<>();
                        // A null data array keeps the new empty list and draws nothing.
                        if (announcedInfos != null) {
                            for (int i = 0; i < announcedInfos.size(); i++) {
                                CommodityDetailsInfo commodityDetailsInfo = JSONArray.parseObject(((JSONObject) announcedInfos.get(i)).toString(), CommodityDetailsInfo.class);
                                announced.add(commodityDetailsInfo);
                            }
                            // The ticker request is sent before the slots are drawn; its reply
                            // arrives later.
                            requestLatestAward(false);
                            setAnnounced(announced);
                        }
                    }
                    break;
                case "latestaward":
                    if ("0".equals(status)) {
                        JSONArray messageInfos = (JSONArray) response.getData();
                        winningMessages = new ArrayList<>();
                        // Every element is parsed into WinningMessageInfo before the ticker lines
                        // are built.
                        for (int i = 0; i < messageInfos.size(); i++) {
                            WinningMessageInfo message = JSONObject.parseObject(((JSONObject) messageInfos.get(i)).toString(), WinningMessageInfo.class);
                            winningMessages.add(message);
                        }
                        buildWinningTexts();
                    }
                    break;
                case "lotteryupdate":
                    // On status "0" or "4", DelayedFetchRunnable runs 2 s later on the fragment's
                    // handler.
                    if ("0".equals(status) || "4".equals(status)) {
                        handler.postDelayed(new DelayedFetchRunnable(this), 2000);
                    }
                    break;
                case "Popularity":
                    // The list branches do not check status; the parsed page is appended, so page
                    // 0 after a clear starts the list and later pages extend it.
                    commodities.addAll(parseCommodities(response));
                    updateCommodities(commodities);
                    break;
                case "Progress":
                    commodities.addAll(parseCommodities(response));
                    updateCommodities(commodities);
                    break;
                case "Newest":
                    commodities.addAll(parseCommodities(response));
                    updateCommodities(commodities);
                    break;
                case "Price":
                    commodities.addAll(parseCommodities(response));
                    updateCommodities(commodities);
                    break;
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        // Runs for a failure of any tag, so even a failed lotteryupdate or latestaward request
        // turns load-more off.
        listView.stopRefresh(true);
        listView.setPullLoadEnable(false);
        dotLayout.setVisibility(View.VISIBLE);
        CommonToast.makeToast(mainActivity, "刷新页面失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        // Slides are requested first and chain the announced slots, then the list is cleared and
        // page 0 of the current sort is requested.
        requestSlides();
        reloadCommodities();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request, so after page 0 the first load-more asks for page 1.
        page++;
        switch (sortType) {
            case "Popularity":
                requestPopularity();
                break;
            case "Progress":
                requestProgress();
                break;
            case "Newest":
                requestNewest();
                break;
            case "Price":
                requestPrice();
                break;
        }
        // ReloadRunnable is posted 3 s out whether or not the page request succeeds.
        handler.postDelayed(new ReloadRunnable(this), 3000);
    }

    @Override
    public void onClick(View v) {
        // One Intent object is filled in by whichever case matches.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens RechargeActivity when logged in and the login screen otherwise.
            case R.id.ll_newest_announced:
                if (LoginStateUtil.isLoggedIn()) {
                    intent.setClass(mainActivity, RechargeActivity.class);
                    mainActivity.startActivity(intent);
                } else {
                    openLogin();
                }
                break;
            case R.id.ll_newest_announced_one:
                // Only null is checked; the slot index must exist in announced.
                if (announced != null) {
                    intent.setClass(mainActivity, CommodityDetailsActivity.class);
                    intent.putExtra("commodityDetails", announced.get(0));
                    mainActivity.startActivity(intent);
                }
                break;
            case R.id.ll_newest_announced_two:
                if (announced != null) {
                    intent.setClass(mainActivity, CommodityDetailsActivity.class);
                    intent.putExtra("commodityDetails", announced.get(1));
                    mainActivity.startActivity(intent);
                }
                break;
            case R.id.ll_newest_announced_three:
                if (announced != null) {
                    intent.setClass(mainActivity, CommodityDetailsActivity.class);
                    intent.putExtra("commodityDetails", announced.get(2));
                    mainActivity.startActivity(intent);
                }
                break;
            case R.id.ll_all_commodity:
                // Switches the main activity to its all-goods tab.
                mainActivity.showAllGoodsTab();
                break;
            case R.id.ll_share_order:
                intent.setClass(mainActivity, ShareOrderActivity.class);
                // Passes flag false to ShareOrderActivity.
                intent.putExtra("flag", false);
                mainActivity.startActivity(intent);
                break;
            case R.id.ll_beginner_guide:
                intent.setClass(mainActivity, BeginnerGuideActivity.class);
                mainActivity.startActivity(intent);
                break;
            case R.id.iv_title_right_image:
                Intent searchIntent = new Intent(mainActivity, SearchActivity.class);
                // SearchActivity gets the main activity through a static setter before it starts.
                SearchActivity.setMainActivity(mainActivity);
                mainActivity.startActivity(searchIntent);
                break;
            case R.id.rl_sentiment_home_page:
            case R.id.rl_sentiment_home_page_action:

                // Acts only when Popularity is not already the active sort, so tapping the active
                // tab again sends no request.
                if (popularityUnselected) {
                    page = 0;
                    sortType = "Popularity";
                    // Cleared and notified before the request so stale rows of the old sort never
                    // show under the new one.
                    commodities.removeAll(commodities);
                    commodityAdapter.notifyDataSetChanged();
                    requestPopularity();
                    // Marks the active tab red with a visible marker in both tab sets, the others
                    // black with hidden markers.
                    popularityTab.setTextColor(getResources().getColor(R.color.red));
                    progressTab.setTextColor(getResources().getColor(R.color.black));
                    newestTab.setTextColor(getResources().getColor(R.color.black));
                    priceTab.setTextColor(getResources().getColor(R.color.black));
                    popularitySign.setVisibility(View.VISIBLE);
                    progressSign.setVisibility(View.INVISIBLE);
                    newestSign.setVisibility(View.INVISIBLE);
                    priceSign.setVisibility(View.INVISIBLE);
                    popularityTab1.setTextColor(getResources().getColor(R.color.red));
                    progressTab1.setTextColor(getResources().getColor(R.color.black));
                    newestTab1.setTextColor(getResources().getColor(R.color.black));
                    priceTab1.setTextColor(getResources().getColor(R.color.black));
                    popularitySign1.setVisibility(View.VISIBLE);
                    progressSign1.setVisibility(View.INVISIBLE);
                    newestSign1.setVisibility(View.INVISIBLE);
                    priceSign1.setVisibility(View.INVISIBLE);
                    // Leaves exactly one flag false, naming the new active sort.
                    popularityUnselected = false;
                    progressUnselected = true;
                    newestUnselected = true;
                    priceUnselected = true;
                }
                break;
            // Same steps as the Popularity case, selecting Progress.
            case R.id.rl_progress_home_page:
            case R.id.rl_progress_home_page_action:
                if (progressUnselected) {
                    page = 0;
                    sortType = "Progress";
                    commodities.removeAll(commodities);
                    commodityAdapter.notifyDataSetChanged();
                    requestProgress();
                    popularityTab.setTextColor(getResources().getColor(R.color.black));
                    progressTab.setTextColor(getResources().getColor(R.color.red));
                    newestTab.setTextColor(getResources().getColor(R.color.black));
                    priceTab.setTextColor(getResources().getColor(R.color.black));
                    popularitySign.setVisibility(View.INVISIBLE);
                    progressSign.setVisibility(View.VISIBLE);
                    newestSign.setVisibility(View.INVISIBLE);
                    priceSign.setVisibility(View.INVISIBLE);
                    popularityTab1.setTextColor(getResources().getColor(R.color.black));
                    progressTab1.setTextColor(getResources().getColor(R.color.red));
                    newestTab1.setTextColor(getResources().getColor(R.color.black));
                    priceTab1.setTextColor(getResources().getColor(R.color.black));
                    popularitySign1.setVisibility(View.INVISIBLE);
                    progressSign1.setVisibility(View.VISIBLE);
                    newestSign1.setVisibility(View.INVISIBLE);
                    priceSign1.setVisibility(View.INVISIBLE);
                    popularityUnselected = true;
                    progressUnselected = false;
                    newestUnselected = true;
                    priceUnselected = true;
                }
                break;
            // Same steps, selecting Newest.
            case R.id.rl_newest_home_page:
            case R.id.rl_newest_home_page_action:
                if (newestUnselected) {
                    page = 0;
                    sortType = "Newest";
                    commodities.removeAll(commodities);
                    commodityAdapter.notifyDataSetChanged();
                    requestNewest();
                    popularityTab.setTextColor(getResources().getColor(R.color.black));
                    progressTab.setTextColor(getResources().getColor(R.color.black));
                    newestTab.setTextColor(getResources().getColor(R.color.red));
                    priceTab.setTextColor(getResources().getColor(R.color.black));
                    popularitySign.setVisibility(View.INVISIBLE);
                    progressSign.setVisibility(View.INVISIBLE);
                    newestSign.setVisibility(View.VISIBLE);
                    priceSign.setVisibility(View.INVISIBLE);
                    popularityTab1.setTextColor(getResources().getColor(R.color.black));
                    progressTab1.setTextColor(getResources().getColor(R.color.black));
                    newestTab1.setTextColor(getResources().getColor(R.color.red));
                    priceTab1.setTextColor(getResources().getColor(R.color.black));
                    popularitySign1.setVisibility(View.INVISIBLE);
                    progressSign1.setVisibility(View.INVISIBLE);
                    newestSign1.setVisibility(View.VISIBLE);
                    priceSign1.setVisibility(View.INVISIBLE);
                    popularityUnselected = true;
                    progressUnselected = true;
                    newestUnselected = false;
                    priceUnselected = true;
                }
                break;
            // Same steps, selecting Price.
            case R.id.ll_price_home_page:
            case R.id.ll_price_home_page_action:
                if (priceUnselected) {
                    page = 0;
                    sortType = "Price";
                    commodities.removeAll(commodities);
                    commodityAdapter.notifyDataSetChanged();
                    requestPrice();
                    popularityTab.setTextColor(getResources().getColor(R.color.black));
                    progressTab.setTextColor(getResources().getColor(R.color.black));
                    newestTab.setTextColor(getResources().getColor(R.color.black));
                    priceTab.setTextColor(getResources().getColor(R.color.red));
                    popularitySign.setVisibility(View.INVISIBLE);
                    progressSign.setVisibility(View.INVISIBLE);
                    newestSign.setVisibility(View.INVISIBLE);
                    priceSign.setVisibility(View.VISIBLE);
                    popularityTab1.setTextColor(getResources().getColor(R.color.black));
                    progressTab1.setTextColor(getResources().getColor(R.color.black));
                    newestTab1.setTextColor(getResources().getColor(R.color.black));
                    priceTab1.setTextColor(getResources().getColor(R.color.red));
                    popularitySign1.setVisibility(View.INVISIBLE);
                    progressSign1.setVisibility(View.INVISIBLE);
                    newestSign1.setVisibility(View.INVISIBLE);
                    priceSign1.setVisibility(View.VISIBLE);
                    popularityUnselected = true;
                    progressUnselected = true;
                    newestUnselected = true;
                    priceUnselected = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, on the same activity.
        getActivity().unregisterReceiver(refreshReceiver);
        // A null token removes every runnable and message on the handler, which stops the slide,
        // refresh, delayed-fetch and reload chains.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Pages the banner through the four slide images endlessly, creating one ImageFragment per
     * position.
     */
    public class BannerAdapter extends FragmentPagerAdapter {

        public BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // A huge count makes the banner seem endless; positions are mapped onto four images in
            // getItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public Fragment getItem(int position) {
            // A new page fragment for each position the pager asks for.
            ImageFragment fragment = new ImageFragment();
            if (slideImages != null) {
                // The position modulo 4 picks the image, so position 9 shows index 1, slide_2.
                fragment.setImageParams(slideImages.get(position % 4), mainActivity);
            }
            return fragment;
        }
    }
}
