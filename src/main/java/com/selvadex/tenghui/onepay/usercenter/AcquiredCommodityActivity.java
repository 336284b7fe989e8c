/*
 * Lists the commodities the current user has won, loaded page by page from the winprize API. The
 * all tab sends an empty type and the receipt tab sends "1". Pull-to-refresh and a tab switch
 * clear the list and start again at page 0, while load-more asks for the next page. Each
 * successful page is parsed and appended to commodities, the list the adapter also holds.
 * parseResponse turns load-more on or off from the page size, and a failure steps pageIndex back.
 */
package com.selvadex.tenghui.onepay.usercenter;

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
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.adapter.AcquiredCommodityAdapter;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcquiredCommodityActivity extends BaseActivity implements View.OnClickListener,
        ResponseCallback, XListView.IXListViewListener {

    /**
     * This list is shared with the adapter. It is only cleared in place, never replaced, so the
     * adapter keeps pointing at it.
     */
    private List<CommodityDetailsInfo> commodities = new ArrayList<CommodityDetailsInfo>();

    private TextView allTab;
    private TextView receiptTab;
    private XListView listView;

    private AcquiredCommodityAdapter adapter;

    /**
     * Rebuilt on every parse and holds only the latest page's items.
     */
    private List<CommodityDetailsInfo> filteredList;

    /**
     * Starts false while allSelected starts true. The tab handlers keep exactly one of the two
     * true.
     */
    private boolean receiptSelected;
    // 用户id
    private String userId;

    private String userName;
    private String avatarUrl;
    /**
     * This is the page of the last request, and 0 is the first page.
     */
    private int pageIndex = 0;

    private boolean allSelected = true;

    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_title_text);
        textView.setText("获得商品");
        textView.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) findViewById(R.id.iv_title_back_button);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        allTab = (TextView) findViewById(R.id.tv_all_commodity_acquired);
        receiptTab = (TextView) findViewById(R.id.tv_receipt_commodity_acquired);
        allTab.setOnClickListener(this);
        receiptTab.setOnClickListener(this);

        listView = (XListView) findViewById(R.id.xls_shopping_acquired);
        listView.setPullRefreshEnable(true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setCallback(this);
        listView.setIsAutoLoadMore(false);
    }

    private void updateTabColors() {
        if (allSelected) {
            allTab.setTextColor(this.getResources().getColor(R.color.red));
            receiptTab.setTextColor(this.getResources().getColor(R.color.black));
        } else {
            allTab.setTextColor(this.getResources().getColor(R.color.black));
            receiptTab.setTextColor(this.getResources().getColor(R.color.red));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The user id must be loaded first, because loadData sends it as uid.
        loadUserInfo();
        // The request goes out before the adapter exists. refreshAdapter skips while adapter is
        // null, and the adapter is given the same commodities list.
        loadData();
        adapter = new AcquiredCommodityAdapter(this, commodities, userId);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        // The page number is sent as text, as in "0" or "3".
        params.put("page", pageIndex + "");
        if (allSelected) {
            params.put("type", "");
        } else {
            params.put("type", "1");
        }

        CommonRequest.send(this, "api/personaldatum/winprize", params, this,
                "winprize", "POST", true, true);
    }

    private void loadUserInfo() {
        userId = SharedPreferencesUtil.getString(this, "uid", "uid", "");
        userName = SharedPreferencesUtil.getString(this, "username", "username", "");
        avatarUrl = SharedPreferencesUtil.getString(this, "img", "img", "");
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // Both indicators are stopped, because either a refresh or a load-more could have started
        // this request.
        listView.stopRefresh(true);
        listView.stopLoadMore(true);
        commodities.addAll(parseResponse(response));
        refreshAdapter();
    }

    public List<CommodityDetailsInfo> parseResponse(CommonResponse response) {
        Log.i("response_Acq", response.toString());
        // A new list is made for every response. A null response gives it back empty.
        filteredList = new ArrayList<CommodityDetailsInfo>();
        if (response == null) {
            return filteredList;
        }
        String status = response.getStatu();
        filteredList.removeAll(filteredList);
        // Only status "0" is parsed. Any other status yields an empty list and leaves load-more as
        // it was.
        if (status.equals("0")) {
            JSONArray array = (JSONArray) response.getData();
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    // Each array element is converted to a CommodityDetailsInfo by fastjson,
                    // matching fields by name.
                    CommodityDetailsInfo detailsInfo = JSONArray.parseObject(object.toString(), CommodityDetailsInfo.class);
                    filteredList.add(detailsInfo);
                    listView.setPullLoadEnable(true);
                    listView.stopRefresh(true);
                }
                // Load-more is turned off when a page looks like the last one: page 0 with fewer
                // than 20 items, or a later page with fewer than 10. Example: page 0 with 15 items
                // turns it off, and page 2 with 10 items leaves it on. An empty array enables
                // nothing and then turns it off.
                if (pageIndex != 0 && filteredList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                if (pageIndex == 0 && filteredList.size() < 20) {
                    listView.setPullLoadEnable(false);
                }
            }
        }
        return filteredList;
    }

    @Override
    public void onFailure(HttpRequest request, String code, String responseString) {
        listView.stopRefresh(true);
        listView.stopLoadMore(true);
        // On failure the list keeps its current items, and a failed load-more asks for the same
        // page again next time.
        if (pageIndex > 0) {
            pageIndex--;
        }
        // The failure is shown to the user in a short toast.
        CommonToast.makeToast(this, "刷新页面失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acquired_commodity;
    }

    @Override
    public void onRefresh() {
        // Load-more stays off until a response turns it back on.
        listView.setPullLoadEnable(false);
        pageIndex = 0;
        commodities.removeAll(commodities);
        // The adapter is updated before the request is sent, so old rows are gone while the first
        // page loads.
        refreshAdapter();
        if(filteredList!=null){
            filteredList.removeAll(filteredList);
        }
        loadData();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            // The same list is passed in again, then the adapter redraws.
            adapter.setCommodities(commodities);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onFailure rolls it back.
        ++pageIndex;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.tv_all_commodity_acquired:
                // The guard skips reloading when this tab is already active. Otherwise the view
                // scrolls to the top, resets paging, clears the rows and loads the type of the new
                // tab.
                if(!allSelected){
                    listView.setSelection(0);
                    listView.setPullLoadEnable(false);
                    pageIndex = 0;
                    allSelected = true;
                    receiptSelected = false;
                    updateTabColors();
                    if (commodities != null) {
                        commodities.removeAll(commodities);
                        refreshAdapter();
                    }
                    loadData();
                }
                break;
            case R.id.tv_receipt_commodity_acquired:
                // Same reset as the all tab, but it selects the receipt type "1".
                if(!receiptSelected){
                    listView.setSelection(0);
                    listView.setPullLoadEnable(false);
                    pageIndex = 0;
                    allSelected = false;
                    receiptSelected = true;
                    updateTabColors();
                    if (commodities != null) {
                        commodities.removeAll(commodities);
                        refreshAdapter();
                    }
                    loadData();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is brought back with a new intent, the list starts a pull refresh so
        // the won items are fetched again.
        listView.startRefresh();
    }
}
