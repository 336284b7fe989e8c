/*
 * Loads the goods list in pages through CommonRequest and shows it in an XListView. onRefresh
 * clears the list and asks for page 0, onLoadMore asks for the next page, and onSuccess appends
 * each page to the same list the adapter shows. page, the two filter fields and commodities are
 * the shared state, and both setFilter and pull-refresh go through onRefresh.
 */
package com.selvadex.tenghui.onepay.commodity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.CommodityClassificationAdapter;
import com.selvadex.tenghui.onepay.base.TimedRefreshFragment;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Goods list of the all-goods tab, filtered by the category and ordered by the sort that
 * AllCommodityFragment hands over through setFilter. Pages hold 10 items; a shorter page ends
 * paging.
 */
public class CommodityListFragment extends TimedRefreshFragment implements ResponseCallback,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private String categoryId = "";
    /**
     * The sort id in use until setFilter replaces it; the category starts empty.
     */
    private String sortId = "3";
    /**
     * Zero-based page number sent with each request.
     */
    private int page = 0;
    /**
     * The adapter holds this same list, so clear and addAll here change what it shows once
     * notifyDataSetChanged is called.
     */
    private List<CommodityDetailsInfo> commodities = new ArrayList<>();
    private XListView listView;
    private CommodityClassificationAdapter adapter;

    /**
     * Before the view exists the filter is only stored and onCreateView loads it; afterwards the
     * list reloads from page 0.
     */
    public void setFilter(String categoryId, String sortId) {
        this.categoryId = categoryId;
        this.sortId = sortId;
        if (listView != null) {
            onRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_list, null);
        listView = (XListView) view.findViewById(R.id.xlv_commodity_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a full page of 10 arrives.
        listView.setPullLoadEnable(false);
        listView.setIsAutoLoadMore(false);
        listView.setCallback(this);
        adapter = new CommodityClassificationAdapter(getActivity(), commodities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads page 0 each time the view is created, so a recreated view fetches the list again
        // from the start.
        onRefresh();
        return view;
    }

    private void requestCommodities() {
        // A Map<String, String>, passed to send's Map<String, ?> parameter and cast there; page
        // goes as text, for example "2" for the third page.
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("search", "");
        params.put("category", categoryId);
        params.put("sort", sortId);
        // The tag "shopfilter" is what onSuccess switches on; with both dialog flags true, each
        // request shows a spinner that can be cancelled.
        CommonRequest.send(getActivity(), "api/exhibition/shopfilter", params, this, "shopfilter", "POST", true, true);
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // Both stop calls run on every reply, because the same handler serves pull-refresh and
        // load-more.
        listView.stopRefresh(true);
        listView.stopLoadMore(true);
        switch (request.getTag().toString()) {
            case "shopfilter":
                List<CommodityDetailsInfo> items = new ArrayList<>();
                // Any data that is not a JSONArray, null included, counts as an empty page.
                if (response != null && response.getData() instanceof JSONArray) {
                    items = ((JSONArray) response.getData()).toJavaList(CommodityDetailsInfo.class);
                }
                commodities.addAll(items);
                adapter.notifyDataSetChanged();
                // Only a full page turns load-more on: 10 items allow another page, while 7 items
                // turn it off.
                listView.setPullLoadEnable(items.size() >= 10);
                // On page 0 a short result is just a short list, so the no-more-goods toast shows
                // only for later pages.
                if (page > 0 && items.size() < 10) {
                    CommonToast.makeToast(getActivity(), "没有更多商品了", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        listView.stopRefresh(true);
        listView.stopLoadMore(true);
        // page already moved on: load-more stays off until a pull-refresh restarts at page 0
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onRefresh() {
        // Turned off first, so no load-more can start while the list is being reset.
        listView.setPullLoadEnable(false);
        page = 0;
        commodities.clear();
        adapter.notifyDataSetChanged();
        requestCommodities();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request: after page 0 and one load-more, page is 1 and the request
        // asks for the second set of 10.
        page++;
        requestCommodities();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list's refresh header.
        if (position > 0 && position <= commodities.size()) {
            Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
            intent.putExtra("commodityDetails", commodities.get(position - 1));
            startActivity(intent);
        }
    }
}
