/*
 * Lets the user search products by keyword and keeps a history of past keywords in
 * SharedPreferences. The screen shows either the history list or the product results. The search
 * button toggles between searching, which records a new keyword and requests page 0, and
 * cancelling, which clears the results and reloads the history. Replies come back through
 * onSuccess, where parseProducts turns the JSON array into CommodityDetailsInfo objects that are
 * appended to productList and shown by updateProductList. Pull refresh restarts at page 0 and
 * load-more advances the page. History is stored as one string, with each keyword followed by '#'.
 */
package com.selvadex.tenghui.onepay.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.MainActivity;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.adapter.CommodityClassificationAdapter;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.listener.Tagged;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, Tagged, XListView.IXListViewListener {


    /**
     * Static reference set from outside; updateProductList reads its cartCallback when it first
     * creates the product adapter, so it must be set before the first result arrives.
     */
    private static MainActivity mainActivity;

    public static void setMainActivity(MainActivity mainActivity) {
        SearchActivity.mainActivity = mainActivity;
    }

    private ImageView backButton;//返回图片
    EditText searchInput;//搜索输入框
    private TextView searchButton;//查询按钮

    private static String historyPrefsName = "history";//历史记录preference名
    private static String historyKey = "historystr";//历史记录key
    private String[] historyArray;//历史记录
    ListView historyListView;//历史记录列表
    List<String> historyList;
    List<CommodityDetailsInfo> productList;
    private XListView productListView;

    private HistoryAdapter historyAdapter;
    private CommodityClassificationAdapter productAdapter;
    /**
     * Zero-based result page: reset to 0 on refresh or cancel, incremented by load-more and
     * decremented after a failed request.
     */
    private int page = 0;

    //加载历史记录
    private void loadHistory() {
        //取出历史记录
        historyArray = getHistory(historyKey);
        historyList = toList(historyArray);
        // With nothing stored, getHistory returns one empty string, so that single empty entry is
        // treated as no history.
        if (historyArray.length == 1 && TextUtils.isEmpty(historyArray[0])) {
            historyList.clear();
        }
        // History is shown only when it is not empty; otherwise both lists are hidden. The adapter
        // reads the historyList field directly, so notifying it picks up the list just rebuilt.
        if (!historyList.isEmpty()) {
            historyListView.setVisibility(View.VISIBLE);
            productListView.setVisibility(View.GONE);
            if (historyAdapter == null) {
                historyAdapter = new HistoryAdapter();
                historyListView.setAdapter(historyAdapter);
            } else {
                historyAdapter.notifyDataSetChanged();
            }
        } else {
            historyListView.setVisibility(View.GONE);
            productListView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new list of parsed products, which is empty when response is null. When response
     * is present, it also stops the list's refresh and load-more indicators and enables load-more
     * only when at least 10 items came back; for example, 8 items disable load-more and show a
     * no-more toast, while 10 keep it on.
     */
    public List<CommodityDetailsInfo> parseProducts(CommonResponse response) {

        List<CommodityDetailsInfo> commodities = new ArrayList<>();

        commodities.removeAll(commodities);

        JSONArray data;
        if (response != null) {
            data = (JSONArray) response.getData();
        } else {
            return commodities;
        }
        productListView.stopRefresh(true);
        productListView.stopLoadMore(true);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                JSONObject jo = (JSONObject) data.get(i);
                CommodityDetailsInfo commodityDetailsInfo = JSONArray.parseObject(jo.toString(), CommodityDetailsInfo.class);
                commodities.add(commodityDetailsInfo);
                productListView.setPullLoadEnable(true);
            }
            if (commodities.size() < 10) {
                productListView.setPullLoadEnable(false);
                CommonToast.makeToast(SearchActivity.this, "没有更多商品了", Toast.LENGTH_SHORT).show();
            }
        }
        return commodities;

    }

    /**
     * Copies the array into a mutable list so that keywords can be appended later.
     */
    public List<String> toList(String[] array) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, array);
        return list;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        searchInput = (EditText) findViewById(R.id.search_et_input);
        searchButton = (TextView) findViewById(R.id.search_tv);
        historyListView = (ListView) findViewById(R.id.search_lv_history);
        productListView = (XListView) findViewById(R.id.product_xlistview);
        productListView.setPullRefreshEnable(true);
        productListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        productListView.setCallback(this);
        productListView.setIsAutoLoadMore(false);

        productList = new ArrayList<>();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadHistory();
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        Log.i("search", response.toString());

        // Parsed items are appended before the tag is checked, so every successful reply grows
        // productList, and only the "shopfilter" tag then redraws the list.
        productList.addAll(parseProducts(response));

        // The tag matches the one passed in searchProducts.
        switch (request.getTag().toString()) {

            case "shopfilter":
                //显示搜索结果
                updateProductList();
                break;
        }

    }

    @Override
    public void onFailure(HttpRequest request, String errKey, String errMsg) {
        productListView.stopRefresh(true);
        productListView.stopLoadMore(true);
        // A failed load-more asks for the same page again next time.
        if (page > 0) {
            page--;
        }
    }

    //保存历史记录
    public void saveHistory(String key, String[] value) {
        // Joins the values with '#' after each one, so ["a","b"] becomes "a#b#", which split turns
        // back into ["a","b"] because it drops trailing empty strings. A null or empty array
        // writes nothing.
        String history = "";
        SharedPreferences config = getSharedPreferences(historyPrefsName, Activity.MODE_PRIVATE);
        if (value != null && value.length > 0) {
            for (String v : value) {
                v = history + v + "#";
                history = v;
            }
            SharedPreferences.Editor editor = config.edit();
            editor.putString(key, history);
            editor.commit();
        }
    }

    //返回历史记录
    public String[] getHistory(String key) {
        // Returns the stored string split on '#'; with nothing stored, this is an array holding
        // one empty string.
        SharedPreferences config = getSharedPreferences(historyPrefsName, Activity.MODE_PRIVATE);
        String history = config.getString(key, "");
        return history.split("#");
    }

    public String[] toArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // History taps and result taps each go to their own listener object, which receives this
        // activity.
        historyListView.setOnItemClickListener(new SearchHistoryClickListener(this));
        productListView.setOnItemClickListener(new SearchResultClickListener(this));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onRefresh() {

        // Load-more stays off until parseProducts sees a full page again.
        productListView.setPullLoadEnable(false);

        page = 0;
        // Clearing and redrawing before the request empties the visible results right away,
        // instead of when the reply arrives.
        if (productList != null && productList.size() != 0) {
            productList.removeAll(productList);
            updateProductList();
        }

        searchProducts();

    }

    /**
     * Sends the trimmed input text and the current page with tag "shopfilter", which onSuccess
     * checks before redrawing.
     */
    public void searchProducts() {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("search", searchInput.getText().toString().trim());
        CommonRequest.send(SearchActivity.this,
                "api/exhibition/shopfilter", params, SearchActivity.this, "shopfilter", "POST", true, true);

    }

    @Override
    public void onLoadMore() {
        page++;
        searchProducts();
    }

    class HistoryViewHolder {
        TextView productNameText;
        TextView deleteButton;
    }

    class HistoryAdapter extends BaseAdapter {
        final SearchActivity activity = SearchActivity.this;

        @Override
        public int getCount() {
            // One extra row is counted: position 0 is the header with the clear button, and
            // position p shows history entry p-1, so two saved keywords make three rows.
            return historyList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = null;
            // Rows are recycled through the holder stored as the view tag, which is why both
            // branches below set the delete button's visibility.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_history, null);
                holder = new HistoryViewHolder();
                holder.deleteButton = (TextView) convertView.findViewById(R.id.product_name_bt);
                holder.productNameText = (TextView) convertView.findViewById(R.id.product_name_tv);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }

            if (position == 0) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.productNameText.setText("历史记录");
                // The clear listener is given this adapter, not the activity.
                holder.deleteButton.setOnClickListener(new SearchClearClickListener(this));
            } else {
                holder.productNameText.setText(historyList.get(position - 1));
                holder.deleteButton.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    //清空历史记录
    public void clearHistory() {
        // Clears every key in the history preferences file, not just historyKey; the in-memory
        // historyList is left unchanged.
        SharedPreferences config = getSharedPreferences(historyPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.clear();
        editor.commit();
    }


    //显示商品列表
    public void updateProductList() {

        // The first call creates and attaches the adapter; later calls pass productList again and
        // notify the adapter.
        if (productAdapter != null) {
            productAdapter.setCommodities(productList);
            productAdapter.notifyDataSetChanged();
        } else {
            productAdapter = new CommodityClassificationAdapter(this, productList);
            productAdapter.setCartListener(mainActivity.cartCallback);
            productAdapter.setCommodityListener(this);
            productListView.setAdapter(productAdapter);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search_tv:

                // The button label doubles as state: "搜索" means a search is about to run, and any
                // other text means the next tap cancels.
                if ("搜索".equals(searchButton.getText().toString().trim())) {

                    // The label switches to cancel even when the input is blank, and in that case
                    // no search is sent.
                    searchButton.setText("取消");

                    if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        // 判断重复
                        boolean isNew = true;
                        for (int i = 0; i < historyList.size(); i++
                                ) {
                            if (historyList.get(i).equals(searchInput.getText().toString().trim())) {
                                isNew = false;
                            }
                        }

                        if (isNew) {
                            // The whole preferences file is cleared and rewritten from
                            // historyList, with the new keyword appended last.
                            clearHistory();
                            historyList.add(searchInput.getText().toString().trim());
                            saveHistory(historyKey, toArray(historyList));
                        }

                        searchProducts();

                        productListView.setVisibility(View.VISIBLE);
                        historyListView.setVisibility(View.GONE);
                    }
                } else {
                    // Cancelling resets paging, empties and redraws the results, then reloads
                    // history from storage, which also hides the product list.
                    searchButton.setText("搜索");
                    page = 0;
                    if (productList != null && productList.size() != 0) {
                        productList.removeAll(productList);
                        updateProductList();
                    }
                    loadHistory();
                }

                break;

        }
    }

}
