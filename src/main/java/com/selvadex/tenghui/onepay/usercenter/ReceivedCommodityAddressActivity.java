/*
 * Lists the user's receiving addresses in an XListView that can be pulled to refresh but cannot
 * load more. onResume calls onRefresh, which posts the stored uid to
 * api/personaldatum/locationlist. onSuccess then clears addressList and fills it again, and the
 * adapter built on that same list redraws. Row taps and long presses go to separate listener
 * classes that are given this activity. The add button opens AddAddressActivity, and the reload in
 * onResume picks up its changes when the screen returns.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.ReceivedCommodityAddress;
import com.selvadex.tenghui.onepay.usercenter.adapter.AddressAdapter;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's receiving addresses, default first. A row opens it for editing, the add button opens
 * an empty form; the list is fetched again each time the screen comes back.
 */
public class ReceivedCommodityAddressActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

    /**
     * Passed whole to AddAddressActivity, so it must stay a Serializable list.
     */
    List<ReceivedCommodityAddress> addressList = new ArrayList<>();
    private XListView addressListView;
    /**
     * Built once on addressList; the list is always changed in place so the adapter keeps seeing
     * it.
     */
    private AddressAdapter addressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_received_commodity_address;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("收货地址");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.btn_add_address).setOnClickListener(this);
        addressListView = (XListView) findViewById(R.id.xls_address);
        addressListView.setPullRefreshEnable(true);
        // The whole list arrives in one request, so loading more is off and onLoadMore does
        // nothing.
        addressListView.setPullLoadEnable(false);
        addressListView.setCallback(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        addressAdapter = new AddressAdapter(this, addressList);
        // Only attaches the adapter; the first fetch comes from onResume, which runs after the
        // activity is created.
        addressListView.setAdapter(addressAdapter);
    }

    @Override
    protected void initListeners() {
        addressListView.setOnItemClickListener(new ReceivedAddressItemClickListener(this));
        addressListView.setOnItemLongClickListener(new ReceivedAddressItemLongClickListener(this));
    }

    /**
     * AddAddressActivity finishes after a save or delete, so the list is reloaded on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Covers the first display too, so initData sends no request.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", SharedPreferencesUtil.getString(this, "uid", "uid", ""));
        CommonRequest.send(this, "api/personaldatum/locationlist", params, this, "locationlist", "POST", true, true);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // Called before any check, so the pull indicator stops even when the reply is then
        // ignored; onFailure passes false instead.
        addressListView.stopRefresh(true);
        // Only the locationlist tag is handled; a null reply leaves the current rows as they are.
        if (response != null && "locationlist".equals(request.getTag().toString())) {
            // Cleared before the status check, so a reply with a status other than "0", or with
            // data that is not an array, empties the list rather than keeping old rows.
            addressList.clear();
            if ("0".equals(response.getStatu()) && response.getData() instanceof JSONArray) {
                addressList.addAll(((JSONArray) response.getData()).toJavaList(ReceivedCommodityAddress.class));
            }
            addressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        // addressList is not touched here, so the rows last loaded stay on screen.
        addressListView.stopRefresh(false);
        CommonToast.makeToast(this, "获取收货地址失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.btn_add_address:
                startActivity(new Intent(this, AddAddressActivity.class));
                break;
            default:
                break;
        }
    }
}
