/*
 * Lists share orders page by page from the ordersun endpoint. The intent's flag decides whether
 * the user id from shared preferences is sent to narrow the list to that user. Each successful
 * response is parsed into ShareOrderBean objects appended to orderList, which the adapter shares,
 * and the list is then redrawn. Load-more starts disabled, is turned on after a "0" response and
 * off again on "2". Each load-more asks for the next page number.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.selvadex.tenghui.onepay.usercenter.adapter.ShareOrderAdapter;
import com.selvadex.tenghui.onepay.usercenter.bean.ShareOrderBean;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareOrderActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

    private XListView listView;
    private List<ShareOrderBean> pendingOrders;
    private String userId;
    private String userName;
    private ShareOrderAdapter orderAdapter;
    /**
     * The same list instance is given to the adapter, so items appended here appear after
     * notifyDataSetChanged.
     */
    List<ShareOrderBean> orderList = new ArrayList<>();

    /**
     * Zero-based page number, sent as text: 0 becomes "0", 2 becomes "2".
     */
    private int page = 0;

    private Intent intent;
    /**
     * Defaults to true when the intent lacks the extra, and stays false if there is no intent.
     */
    private boolean filterByUser;


    private void requestShareOrders() {

        //加载ListView
        Map<String, Object> params = new HashMap<>();
        // Without the filter no uid is sent, so the request carries only the page.
        if (filterByUser){
            params.put("uid", userId);
        }
        params.put("page", page + "");
        CommonRequest.send(this, "api/exhibition/ordersun", params, this, "ordersun", "POST", true, true);


    }



    private void loadUserInfo() {
        // Missing values fall back to "", which is then sent as uid when filtering.
        userId = SharedPreferencesUtil.getString(this, "uid", "uid", "");
        userName = SharedPreferencesUtil.getString(this, "username", "username", "");

    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("晒单");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.xls_share_order);
        // Both pull actions start off; onSuccess turns load-more on once a page arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

        listView.setCallback(this);
        listView.setIsAutoLoadMore(false);
    }



    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        if (intent != null) {
            filterByUser = intent.getBooleanExtra("flag", true);
        }
        loadUserInfo();
        orderAdapter = new ShareOrderAdapter(this, orderList);
        // The adapter is attached before the first request so results can be drawn as soon as they
        // arrive.
        listView.setAdapter(orderAdapter);
        //设置ListView
        requestShareOrders();
    }

    @Override
    public void onSuccess(HttpRequest httpRequest, CommonResponse commonResponse) {
        if (null != commonResponse) {
            Log.i("shareOrder", commonResponse.toString());
            String status = commonResponse.getStatu();
            if ("0".equals(status)) {
                pendingOrders = new ArrayList<>();
                JSONArray data = (JSONArray) commonResponse.getData();
                // Each array item is converted back to a JSON string and parsed into a bean, then
                // appended directly to orderList.
                if (data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject orderData = (JSONObject) data.get(i);
                        ShareOrderBean shareOrderBean = JSONObject.parseObject(orderData.toString(), ShareOrderBean.class);
                        orderList.add(shareOrderBean);
                    }
                }

                // Load-more is enabled for any "0" reply, including one with an empty array.
                listView.setPullLoadEnable(true);
                refreshOrderList();
            }
            // Status "2" turns load-more off and tells the user there are no more records.
            if ("2".equals(status)) {
                listView.setPullLoadEnable(false);
                CommonToast.makeToast(this, "没有更多晒单记录", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Appends whatever pendingOrders holds, empties it by removing all its own items, then pushes
     * orderList to the adapter and redraws.
     */
    private void refreshOrderList() {

        orderList.addAll(pendingOrders);
        if (pendingOrders != null) {
            pendingOrders.removeAll(pendingOrders);
        }

        if (orderAdapter != null) {
            orderAdapter.setData(orderList);
            orderAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFailure(HttpRequest httpRequest, String errorCode, String errorMessage) {
        CommonToast.makeToast(this, "刷新页面失败", Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void initListeners() {
        // Item clicks are handled by ShareOrderItemClickListener, which receives this activity.
        listView.setOnItemClickListener(new ShareOrderItemClickListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_order;
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page is increased before the request, so the first load-more asks for page 1.
        page++;
        requestShareOrders();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
        }
    }
}
