/*
 * Lists the user's purchase records in a pull-to-refresh XListView, filtered by three tabs (all,
 * in progress, announced) and paged from 0. requestRecords posts uid, type 0, 1 or 2 taken from
 * the tab flag that is set, and pageNum to the shoprecord endpoint. onSuccess appends what
 * parseRecords returns to records, which the adapter displays. Refresh and tab changes reset
 * pageNum to 0 and clear records first, while load-more increments pageNum and appends.
 * parseRecords also turns pull-up loading on or off depending on how many rows a page returned.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.adapter.CommodityRecordAdapter;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：购买明细
 */
public class ShoppingRecordActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

    /** 接口变量*/
    private int pageNum = 0;//加载页码开始值
    private boolean announcedSelected;//已揭晓
    /**
     * Only one of the three tab flags is true at a time; onClick sets all three together, and
     * allSelected starts true, so the first request asks for type 0.
     */
    private boolean allSelected = true;//全部
    private boolean progressSelected;//进行中
    private String uid;//用户ID
    private String username;//用户名称
    private String avatar;//用户头像

    /** 业务数据*/
    private List<CommodityDetailsInfo> fetchedRecords;
    /**
     * The list handed to the adapter; it is only cleared in place and appended to, never
     * reassigned, so the adapter's reference stays valid.
     */
    List<CommodityDetailsInfo> records = new ArrayList<>();

    /** 界面控件*/
    private XListView listView;
    private TextView allTab;
    private TextView progressTab;
    private TextView announcedTab;

    /**
     * Created after the first request is sent in initData; refreshAdapter skips its work while
     * this is still null.
     */
    private CommodityRecordAdapter adapter;

    /** 初始化视图 */
    @Override
    protected void initViews() {

        //标题
        TextView titleView = (TextView) findViewById(R.id.tv_title_text);
        titleView.setText("我的易购记录");
        titleView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        Button filterBtn = (Button) findViewById(R.id.btn_title_right_button);
        filterBtn.setText("筛选");
        filterBtn.setOnClickListener(this);
        filterBtn.setVisibility(View.GONE);

        allTab = (TextView) findViewById(R.id.tv_all_commodity_record);//（文本）全部
        progressTab = (TextView) findViewById(R.id.tv_progress_commodity_record);//（文本）进行中
        announcedTab = (TextView) findViewById(R.id.tv_announced_commodity_record);//（文本）已揭晓
        allTab.setOnClickListener(this);//（事件）全部
        progressTab.setOnClickListener(this);//（事件）进行中
        announcedTab.setOnClickListener(this);//（事件）已揭晓

        listView = (XListView) findViewById(R.id.xls_shopping_record);//（列表）购买明细
        // Pull-to-refresh is on and automatic load-more is off; pull-up loading is switched on and
        // off later by parseRecords and the handlers.
        listView.setPullRefreshEnable(true);//下拉刷新
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//设置过度模式
        listView.setCallback(this);//监听事件
        listView.setIsAutoLoadMore(false);//不要加载更多
    }

    /** 初始化数据 */
    @Override
    protected void initData(Bundle savedInstanceState) {

        loadUserInfo();//加载用户数据

        // The request goes out before the adapter exists; refreshAdapter checks for null in case a
        // response comes back first.
        requestRecords();//请求购买记录数据

        adapter = new CommodityRecordAdapter(ShoppingRecordActivity.this, records);//购买记录适配器
        listView.setAdapter(adapter);//加载

    }

    /** 当接口成功回调时 ，调用此函数*/
    @Override
    public void onSuccess(HttpRequest httpRequest, CommonResponse response) {

        // Both indicators are stopped on any response, whichever gesture started the request.
        listView.stopRefresh(true);
        listView.stopLoadMore(true);

        // parseRecords returns an empty list for a null response or a status other than "0", so
        // records is then left unchanged.
        records.addAll(parseRecords(response));//解析购物记录

        refreshAdapter();//刷新适配器

    }

    /** 当接口失败回调时 ，调用此函数*/
    @Override
    public void onFailure(HttpRequest httpRequest, String errorCode, String resultMsg) {

        listView.stopRefresh(true);
        listView.stopLoadMore(true);

        CommonToast.makeToast(this, "刷新页面失败", Toast.LENGTH_SHORT).show();

    }

    /** 初始化监听 */
    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new ShoppingRecordItemClickListener(this));//购买明细览表点击条目
    }

    /** 布局 */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_record;
    }

    /** 活动刷新事件 */
    @Override
    public void onRefresh() {
        // Refresh blocks load-more until the new page arrives, returns to page 0 and empties the
        // lists, so the reloaded page replaces the old rows instead of being appended.
        listView.setPullLoadEnable(false);//设置为true便开启上拉加载更多功能，false则禁用上拉加载更多功能:禁用
        pageNum = 0;
        // removeAll on itself empties the list in place, so the adapter keeps pointing to the same
        // list.
        records.removeAll(records);//清空数据
        refreshAdapter();
        // fetchedRecords is null until the first response has been parsed.
        if (fetchedRecords != null) {
            fetchedRecords.removeAll(fetchedRecords);
        }
        requestRecords();//请求购买记录数据
    }

    /** 活动加载事件*/
    @Override
    public void onLoadMore() {

        // Load-more stays off while the request is in flight; parseRecords turns it back on if the
        // page has at least one row.
        listView.setPullLoadEnable(false);//关闭加载更多
        // Example: after the first page, pageNum goes from 0 to 1 and the returned rows are
        // appended to the existing records.
        pageNum = pageNum + 1;//加载页码
        requestRecords();//请求购买记录数据

    }

    /** 事件点击点击 */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_title_back_button://返回键

                finish();

                break;

            case R.id.tv_all_commodity_record://全部显示

                // Ignored when this tab is already active, so repeated taps do not reload the
                // list.
                if(!allSelected){

                    listView.setPullLoadEnable(false);//禁用上拉加载
                    pageNum = 0;//页面

                    allSelected = true;
                    progressSelected = false;
                    announcedSelected = false;
                    // updateTabColors also clears records, so page 0 of the new filter does not
                    // mix with rows from the old one.
                    updateTabColors();
                    requestRecords();//购物记录
                    // Scroll back to the top for the newly selected filter.
                    listView.setSelection(0);
                }

                break;

            case R.id.tv_progress_commodity_record://进行中

                if(!progressSelected){

                    listView.setPullLoadEnable(false);//禁用上拉加载
                    pageNum = 0;//页面0

                    allSelected = false;
                    progressSelected = true;
                    announcedSelected = false;
                    updateTabColors();//刷新页面
                    requestRecords();//购物记录
                    listView.setSelection(0);

                }

                break;

            case R.id.tv_announced_commodity_record://已揭晓

                if(!announcedSelected){

                    listView.setPullLoadEnable(false);//禁用上拉加载
                    pageNum = 0;

                    allSelected = false;
                    progressSelected = false;
                    announcedSelected = true;
                    updateTabColors();//刷新页面
                    requestRecords();
                    listView.setSelection(0);
                }

                break;
        }

    }

    /**
     * 刷新适配器数据
     */
    public void refreshAdapter() {

        // adapter is null until initData creates it.
        if (adapter != null) {

            // setData always receives the same records list.
            adapter.setData(records);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parse JSON response included the records.
     */
    public List<CommodityDetailsInfo> parseRecords(CommonResponse response) {

            Log.i("shoppingRecord", String.valueOf(response));
            // Each response gets a new list; records copies its elements through addAll, so
            // clearing fetchedRecords later in onRefresh leaves records intact.
            fetchedRecords = new ArrayList<CommodityDetailsInfo>();

            // A null response returns the empty list before the status is read.
            if (response == null) return fetchedRecords;

            String statu = response.getStatu();

            if (statu.equals("0")) {

                JSONArray data = (JSONArray)response.getData();//购物记录信息

                fetchedRecords.removeAll(fetchedRecords);//清除数据

                if (data != null) {

                    for (int i = 0; i < data.size(); i++) {

                        // Each element is turned back into a JSON string and parsed into
                        // CommodityDetailsInfo; an element that is not an object fails the
                        // JSONObject cast.
                        CommodityDetailsInfo record = JSONArray.parseObject(((JSONObject) data.get(i)).toString(), CommodityDetailsInfo.class);
                        fetchedRecords.add(record);
                        // This is inside the loop, so load-more is turned on once at least one row
                        // arrives; an empty page leaves it as it was.
                        listView.setPullLoadEnable(true);//开启上拉加载
                        listView.stopRefresh(true);
                    }

                    // On page 0, fewer than 20 rows means there is no next page. On later pages,
                    // only fewer than 10 rows counts as the end and also shows a toast. Example:
                    // page 0 with 15 rows turns load-more off without a toast; page 2 with 15 rows
                    // leaves it on; page 2 with 5 rows turns it off and shows the toast.
                    if (pageNum == 0 && fetchedRecords.size() < 20) {
                        listView.setPullLoadEnable(false);//禁用上拉加载
                    }else if (fetchedRecords.size() < 10 && listView != null) {
                        listView.stopLoadMore(true);
                        listView.setPullLoadEnable(false);//禁用
                        CommonToast.makeToast(ShoppingRecordActivity.this, "没有更多商品了",Toast.LENGTH_SHORT).show();//显示
                    }
                }
            } else if (statu.equals("3")) {
                // Status "3" is treated as the end of the data: load-more goes off, a toast is
                // shown and an empty list is returned.
                listView.setPullLoadEnable(false);//禁用
                CommonToast.makeToast(ShoppingRecordActivity.this, "没有更多商品了", Toast.LENGTH_SHORT).show();//显示
            }
            return fetchedRecords;
        }

    /** 加载用户数据*/
    private void loadUserInfo() {

        uid = SharedPreferencesUtil.getString(ShoppingRecordActivity.this, "uid", "uid", "");
        username = SharedPreferencesUtil.getString(ShoppingRecordActivity.this, "username", "username", "");
        avatar = SharedPreferencesUtil.getString(ShoppingRecordActivity.this, "img", "img", "");

    }

    /**
     * 请求购物记录数据
     */
    private void requestRecords() {

        Map<String, String> params = new HashMap<String, String>();//存放多个键对应值
        // uid is sent as loaded from preferences, including the empty fallback when nothing is
        // stored.
        params.put("uid", uid);

        // If no flag were set, no type parameter would be sent; the shown handlers always set one.
        if (allSelected) {

            params.put("type", "0");//全部
        } else if (progressSelected) {

            params.put("type", "1");//进行中
        } else if (announcedSelected) {

            params.put("type", "2");//已揭晓
        }

        // Zero-based page number sent as a decimal string.
        params.put("page", "" + pageNum);//页面数
        Log.i("currentPageNum", "" + pageNum);
        // The callbacks do not check the "shoprecord" tag and handle every response the same way.
        CommonRequest.send(ShoppingRecordActivity.this, "api/personaldatum/shoprecord", params, ShoppingRecordActivity.this, "shoprecord", "POST", true, true);
    }

    /**
     * 更新页面
     */
    private void updateTabColors() {

        //清空列表
            if (records != null) {
                // Cleared in place so the adapter keeps the same list; the empty list is shown
                // until the new page arrives.
                records.removeAll(records);
                refreshAdapter();
            }

        //显示颜色
        if (allSelected) {
            // The active tab is red and the other two are black; only one branch runs because only
            // one flag is set.
            allTab.setTextColor(getResources().getColor(R.color.red));//字体颜色
            progressTab.setTextColor(getResources().getColor(R.color.black));
            announcedTab.setTextColor(getResources().getColor(R.color.black));
        } else if (progressSelected) {
            allTab.setTextColor(getResources().getColor(R.color.black));
            progressTab.setTextColor(getResources().getColor(R.color.red));
            announcedTab.setTextColor(getResources().getColor(R.color.black));
        } else if (announcedSelected) {
            allTab.setTextColor(getResources().getColor(R.color.black));
            progressTab.setTextColor(getResources().getColor(R.color.black));
            announcedTab.setTextColor(getResources().getColor(R.color.red));
        }
    }

}
