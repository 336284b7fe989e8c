/*
 * Shows past announced results for one commodity as a list that grows one page at a time. initData
 * reads the commodityId extra and requests page 0, and onLoadMore increments page and requests
 * again. onSuccess parses each JSON item into pageItems, and updateList appends those items to
 * announcedList, the list the adapter was built on. A failed request steps page back, so the next
 * load-more asks for the same page again.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.PreviousAnnouncedAdapter;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.PreviousAnnouncedInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 往期揭晓
 */
public class PreviousAnnouncedActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

    private XListView listView;
    private PreviousAnnouncedAdapter adapter;

    private String commodityId;
    private Intent intent;

    /**
     * Zero-based page index sent with every request; onLoadMore increments it before sending and
     * onFailure decrements it, never below zero.
     */
    private int page = 0;


    /**
     * Accumulates every page received and is the same list instance the adapter was created with.
     */
    private List<PreviousAnnouncedInfo> announcedList = new ArrayList<>();
    /**
     * Items from the latest successful response; updateList empties it after appending.
     */
    private List<PreviousAnnouncedInfo> pageItems;

    /**
     * Posts commodityId and the current page with tag "lishi"; the reply arrives in this
     * activity's onSuccess or onFailure.
     */
    private void requestPreviousAnnounced() {

        Map<String, String> params = new HashMap<>();
        params.put("commodityId", commodityId);
        params.put("page", page + "");

        CommonRequest.send(PreviousAnnouncedActivity.this, "api/exhibition/lishi", params, PreviousAnnouncedActivity.this, "lishi", "POST", true, true);


    }

    private void updateList() {

        // Appends the new page, then empties pageItems so a repeated call appends nothing twice;
        // for example, pages of 10 and 7 items leave announcedList at 17.
        announcedList.addAll(pageItems);

        if (pageItems != null) {
            pageItems.removeAll(pageItems);
        }
        adapter.setItems(announcedList);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void initViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
        tv_title.setText("往期揭晓");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_title_back_button = (ImageView) findViewById(R.id.iv_title_back_button);
        iv_title_back_button.setVisibility(View.VISIBLE);
        iv_title_back_button.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.container_previous_announced);
        // Pull-to-refresh and automatic load-more are both off, so new pages are fetched only when
        // the list triggers onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCallback(this);
        listView.setIsAutoLoadMore(false);


        adapter = new PreviousAnnouncedAdapter(PreviousAnnouncedActivity.this,
                announcedList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        intent = getIntent();
        if (intent != null) {
            commodityId = intent.getStringExtra("commodityId");
        }
        // The request is still sent when there is no intent or extra, and commodityId is then
        // null.
        requestPreviousAnnounced();
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // The footer's loading state is stopped first, whatever the response holds.
        listView.stopLoadMore(true);
        if (response != null) {
            Log.i("PreviousAnnounced", response.toString());
            String statu = response.getStatu();
            // "0" carries a page of data and "2" means there are no more pages; any other status
            // only stops the loading indicator.
            if ("0".equals(statu)) {
                JSONArray array = (JSONArray) response.getData();

                pageItems = new ArrayList<>();

                // An empty array still enables load-more and calls updateList, which then appends
                // nothing.
                if (array.size() > 0) {

                    for (int i = 0; i < array.size(); i++
                            ) {
                        JSONObject jsonObject = (JSONObject) array.get(i);
                        PreviousAnnouncedInfo previousAnnouncedInfo = JSONObject.parseObject(jsonObject.toString(), PreviousAnnouncedInfo.class);
                        pageItems.add(previousAnnouncedInfo);
                    }
                }

                listView.setPullLoadEnable(true);
                updateList();
            } else if ("2".equals(statu)) {
                // 没有更多了
                listView.setPullLoadEnable(false);
                CommonToast.makeToast(PreviousAnnouncedActivity.this, "没有更多往期揭晓记录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, String errKey, String errMsg) {
        listView.stopLoadMore(true);
        // A failed load-more asks for the same page again next time.
        if (page > 0) {
            page--;
        }
        CommonToast.makeToast(PreviousAnnouncedActivity.this, "刷新页面失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_previous_announced;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
        }
    }

    /**
     * Resets to the first page and clears the accumulated list before asking again; the adapter is
     * only notified once the new page arrives.
     */
    @Override
    public void onRefresh() {
        page = 0;
        if (announcedList != null) {
            announcedList.removeAll(announcedList);
        }
        requestPreviousAnnounced();

    }

    @Override
    public void onLoadMore() {
        page++;
        requestPreviousAnnounced();

    }
}
