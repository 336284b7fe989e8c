/*
 * Lists the user's red packets in a paged, pull-to-refresh list with two tabs, sending couponType
 * "0" or "1". requestCoupons posts uid, type and page. onSuccess styles the tab, appends the page
 * to couponInfos and decides whether load-more stays on. Which tab is styled is driven by
 * notUsedHidden and overdueHidden, which each successful reply flips. onRefresh and onLoadMore
 * flip them in advance, so the reply's flip lands back on the same tab, and onFailure undoes that
 * advance flip. pageIndex and couponType are shared by the tab clicks, refresh and load-more.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selvadex.tenghui.onepay.shoppingcart.bean.CouponInfo;
import com.selvadex.tenghui.onepay.usercenter.adapter.CouponAdapter;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;
import com.selvadex.tenghui.onepay.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseActivity implements View.OnClickListener, ResponseCallback, XListView.IXListViewListener {

    private TextView notUsedText, overdueText;
    private XListView couponList;

    private LinearLayout notUsedTab, overdueTab;
    private CouponAdapter couponAdapter;
    private TextView notUsedIndicator;
    private TextView overdueIndicator;
    private List<CouponInfo> loadedCoupons;
    private String userId;
    /**
     * Page 0 marks a first page. A reply for page 0 empties couponInfos before the rows are
     * appended.
     */
    private int pageIndex = 0;
    private String couponType = "0"; //1.逾期 0.未使用
    private ImageView emptyImage;
    /**
     * couponInfos holds every row shown so far, and loadTempCoupons holds only the latest page.
     */
    private List<CouponInfo> couponInfos = new ArrayList<>();
    private List<CouponInfo> loadTempCoupons = new ArrayList<>();
    /**
     * These flags flip on every successful reply. After the first reply shows the not-used tab,
     * notUsedHidden is false and overdueHidden is true. A true flag means that tab is not on
     * screen, and tapping it fetches its data.
     */
    private boolean notUsedHidden = true;
    private boolean overdueHidden = false;
    /** Set by onRefresh and onLoadMore, whose flip onFailure turns back when no reply flips it. */
    private boolean flagsFlipped = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }
    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("我的红包");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        notUsedTab = (LinearLayout) findViewById(R.id.ll_not_used);
        overdueTab = (LinearLayout) findViewById(R.id.ll_overdue);
        notUsedText = (TextView) findViewById(R.id.tv_not_used_text);
        overdueText = (TextView) findViewById(R.id.tv_overdue_text);
        notUsedIndicator = (TextView) findViewById(R.id.tv_sign_1);
        overdueIndicator = (TextView) findViewById(R.id.tv_sign_2);
        emptyImage = (ImageView) findViewById(R.id.iv_not_coupon);
        notUsedTab.setOnClickListener(this);
        overdueTab.setOnClickListener(this);
        couponList = (XListView) findViewById(R.id.xls_coupon);
        couponList.setPullRefreshEnable(true);
        couponList.setPullLoadEnable(true);
        couponList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        couponList.setCallback(this);
        couponList.setIsAutoLoadMore(false);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // userId defaults to "" when none is stored. The adapter starts on the empty loadedCoupons
        // list, and showCoupons later hands it couponInfos.
        userId = SharedPreferencesUtil.getString(CouponActivity.this, "uid", "uid", "");
        loadedCoupons = new ArrayList<>();
        requestCoupons();
        couponAdapter = new CouponAdapter(this, loadedCoupons);
        couponList.setAdapter(couponAdapter);
    }

    /**
     * The reply arrives under tag "Redpacketsquery", using the current couponType and pageIndex.
     */
    private void requestCoupons() {
        Map<String, String> couponParams = new HashMap<>();
        couponParams.put("uid", userId);
        couponParams.put("type", couponType);
        couponParams.put("page", pageIndex+"");
        CommonRequest.send(CouponActivity.this, "api/accountoperation/Redpacketsquery", couponParams, CouponActivity.this, "Redpacketsquery", "POST", true, true);
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // Both pull indicators stop on any reply. flagsFlipped is cleared because the flip below
        // consumes any advance flip.
        couponList.stopRefresh(true);
        couponList.stopLoadMore(true);
        flagsFlipped = false;

        // The flag value before the flip decides which tab is styled as selected. couponInfos is
        // emptied on a first page's reply; a later page is appended to it.
        if (notUsedHidden) {
            notUsedText.setTextColor(getResources().getColor(R.color.red));
            overdueText.setTextColor(getResources().getColor(R.color.commodity_title_text_color));
            notUsedIndicator.setVisibility(View.VISIBLE);
            overdueIndicator.setVisibility(View.GONE);
            notUsedHidden = false;
            overdueHidden = true;
            if (couponInfos != null && pageIndex == 0) {
                couponInfos.removeAll(couponInfos);
            }
        } else {
            notUsedText.setTextColor(getResources().getColor(R.color.commodity_title_text_color));
            overdueText.setTextColor(getResources().getColor(R.color.red));
            notUsedIndicator.setVisibility(View.GONE);
            overdueIndicator.setVisibility(View.VISIBLE);
            notUsedHidden = true;
            overdueHidden = false;
            if (couponInfos != null && pageIndex == 0) {
                couponInfos.removeAll(couponInfos);
            }
        }

        if (response != null) {
            if ("0".equals(response.getStatu())) {
                emptyImage.setVisibility(View.GONE);
                couponList.setVisibility(View.VISIBLE);
                if (loadTempCoupons != null) {
                    loadTempCoupons.clear();
                }
                // Each element is parsed into a CouponInfo and added to the page buffer.
                JSONArray coupons = (JSONArray) response.getData();
                if (coupons.size() != 0) {
                    for (int i = 0; i < coupons.size(); i++) {
                        CouponInfo couponInfo = JSONObject.parseObject(coupons.get(i).toString(), CouponInfo.class);
                        loadTempCoupons.add(couponInfo);
                    }
                    // Load-more is turned off when a page comes back short: fewer than 20 rows on
                    // page 0, or fewer than 10 on later pages. For example, 15 rows on page 0 turn
                    // it off, while 10 rows on page 1 leave it on.
                    if (pageIndex == 0 && loadTempCoupons.size() < 20) {
                        couponList.setPullLoadEnable(false);
                    } else if (pageIndex != 0 && loadTempCoupons.size() < 10) {
                        couponList.setPullLoadEnable(false);
                    } else {
                        couponList.setPullLoadEnable(true);
                    }
                    showCoupons();
                } else if (!notUsedHidden) {
                    emptyImage.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                }
            } else {
                // A non-zero status shows the empty image on the not-used tab and the list on the
                // other tab. It also turns load-more off.
                if (!notUsedHidden) {
                    emptyImage.setVisibility(View.VISIBLE);
                    couponList.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    couponList.setVisibility(View.VISIBLE);
                }
                couponList.setPullLoadEnable(false);
            }
        }
    }

    /**
     * The tab styling stays as it was, and a flip made by onRefresh or onLoadMore is turned back.
     * Load-more is turned off until a later reply turns it back on.
     */
    @Override
    public void onFailure(HttpRequest request, String responseCode, String error) {
        couponList.stopRefresh(true);
        couponList.stopLoadMore(true);
        couponList.setPullLoadEnable(false);
        if (!notUsedHidden) {
            emptyImage.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        }
        if (flagsFlipped) {
            notUsedHidden = !notUsedHidden;
            overdueHidden = !overdueHidden;
            flagsFlipped = false;
        }
        CommonToast.makeToast(CouponActivity.this, "获取红包数据失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends the latest page to couponInfos and points the adapter at couponInfos. An adapter is
     * created only if none exists yet.
     */
    private void showCoupons() {
        couponInfos.addAll(loadTempCoupons);
        if (couponAdapter != null) {
            couponAdapter.setCoupons(couponInfos);
            couponAdapter.notifyDataSetChanged();
        } else {
            couponAdapter = new CouponAdapter(this, couponInfos);
            couponList.setAdapter(couponAdapter);
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 0 with the same couponType. Example: on the not-used tab
        // notUsedHidden is false, so this sets it true, and onSuccess then styles the not-used tab
        // and sets it false again.
        pageIndex = 0;
        if(couponInfos!=null ){
            couponInfos.removeAll(couponInfos);
            couponAdapter.notifyDataSetChanged();
        }
        if (notUsedHidden) {
            notUsedHidden = false;
            overdueHidden = true;
        } else {
            notUsedHidden = true;
            overdueHidden = false;
        }
        flagsFlipped = true;
        requestCoupons();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page of the same type. For example, after page 0 the next request asks
        // for page 1 and appends to the rows already shown.
        pageIndex++;
        if (notUsedHidden) {
            notUsedHidden = false;
            overdueHidden = true;
        } else {
            notUsedHidden = true;
            overdueHidden = false;
        }
        flagsFlipped = true;
        requestCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            // A tab click resets to page 0. It sends a request only when that tab is not on
            // screen, so tapping the tab already shown does nothing.
            case R.id.ll_not_used:
                couponType = "0";
                pageIndex = 0;
                if (notUsedHidden) {
                    requestCoupons();
                }
                break;
            case R.id.ll_overdue:
                couponType = "1";
                pageIndex = 0;
                if (overdueHidden) {
                    requestCoupons();
                }
                break;

            default:
                break;
        }
    }


}
