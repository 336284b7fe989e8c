/*
 * Builds the checkout from the cart lines in the "list" extra. initData shows the lines, sums
 * totalPrice and sends two POST requests, one for the balance and one for coupons; onSuccess tells
 * the replies apart by request tag. Tapping a coupon changes selectedCoupon, and amountDue works
 * out the shown total from totalPrice and that index. The pay button charges amountDue through
 * BillingClient: on success it sends two broadcasts and finishes, otherwise it shows a toast and
 * stays open. totalPrice is summed once and never lowered, so clearing the coupon choice brings
 * back the full total.
 */
package com.selvadex.tenghui.onepay.shoppingcart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.shoppingcart.adapter.CouponAdapter;
import com.selvadex.tenghui.onepay.shoppingcart.adapter.GoBuyAdapter;
import com.selvadex.tenghui.onepay.shoppingcart.bean.CouponInfo;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import billing.BillingClient;

/**
 * Checkout for the cart list given in the "list" extra: order lines, the user's unused coupons,
 * the balance and the total. A paid order empties the cart through the clean broadcast.
 */
public class GoBuyActivity extends BaseActivity implements View.OnClickListener, ResponseCallback,
        AdapterView.OnItemClickListener {

    private ListView goodsList;
    private ListView couponList;
    private TextView balanceText;
    private TextView totalText;
    /**
     * couponAdapter is built on this same list, so replies are added to it in place and the
     * adapter is notified; the list is never replaced.
     */
    private List<CouponInfo> coupons = new ArrayList<>();
    private CouponAdapter couponAdapter;
    /**
     * Index into coupons, or -1 when none is chosen; amountDue checks for >= 0 before indexing.
     */
    private int selectedCoupon = -1;
    /**
     * The undiscounted sum of all lines, computed once in initData; amountDue applies the coupon
     * on top and never writes it back here.
     */
    private float totalPrice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_go_buy;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("结算");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        goodsList = (ListView) findViewById(R.id.lv_go_buy);
        couponList = (ListView) findViewById(R.id.lv_coupon_go_buy);
        balanceText = (TextView) findViewById(R.id.tv_balance_go_buy);
        totalText = (TextView) findViewById(R.id.tv_total_go_buy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extra may be absent; a null list becomes an empty one, so the adapter and the sum
        // loop still run and the total shows 0.
        List<CommodityDetailsInfo> goods = (List<CommodityDetailsInfo>) getIntent().getSerializableExtra("list");
        if (goods == null) {
            goods = new ArrayList<>();
        }
        goodsList.setAdapter(new GoBuyAdapter(this, goods));
        // Same price rule as the cart: a line costs its buy count times its unit price.
        for (CommodityDetailsInfo item : goods) {
            // Example: a buy count of 3 at unit price "2.5" adds 7.5. Float.valueOf throws on a
            // unit price that is not a number.
            totalPrice += item.getBuyCount() * Float.valueOf(item.getYunjiage());
        }
        totalText.setText("" + totalPrice);
        couponAdapter = new CouponAdapter(this, coupons);
        couponList.setAdapter(couponAdapter);

        String uid = SharedPreferencesUtil.getString(this, "uid", "uid", "");
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        // The tag "money" is how onSuccess recognises this reply; the coupon request below uses
        // "Redpacketsquery".
        CommonRequest.send(this, "api/personaldatum/money", params, this, "money", "POST", false, true);
        Map<String, String> couponParams = new HashMap<>();
        couponParams.put("uid", uid);
        couponParams.put("type", "0");
        couponParams.put("page", "0");
        CommonRequest.send(this, "api/accountoperation/Redpacketsquery", couponParams, this, "Redpacketsquery", "POST", true, true);
    }

    @Override
    protected void initListeners() {
        couponList.setOnItemClickListener(this);
        findViewById(R.id.btn_pay_go_buy).setOnClickListener(this);
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        // A null reply or any status other than "0" is dropped with no message; only onFailure
        // shows a toast.
        if (response == null || !"0".equals(response.getStatu())) {
            return;
        }
        // A tag matching neither case falls through the switch and changes nothing.
        switch (request.getTag().toString()) {
            case "money":
                balanceText.setText("￥" + ((JSONObject) response.getData()).getString("money"));
                break;
            case "Redpacketsquery":
                // Appends rather than replaces; the coupon request is sent only from initData.
                coupons.addAll(((JSONArray) response.getData()).toJavaList(CouponInfo.class));
                couponAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        CommonToast.makeToast(this, "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    /** Tapping a coupon selects it; tapping the selected one again clears the choice. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with coupon 2 selected, tapping position 2 sets -1 and tapping position 0 sets
        // 0.
        selectedCoupon = selectedCoupon == position ? -1 : position;
        couponAdapter.setSelectedPosition(selectedCoupon);
        couponAdapter.notifyDataSetChanged();
        totalText.setText("" + amountDue());
    }

    /** The total less the selected coupon's cond when the total reaches its money (0 for "直减"). */
    private float amountDue() {
        // Example: totalPrice 100, money "50" and cond "10" give 90; with totalPrice 40 the check
        // fails and 40 is returned.
        if (selectedCoupon >= 0 && totalPrice >= Float.valueOf(coupons.get(selectedCoupon).getMoney())) {
            return totalPrice - Float.valueOf(coupons.get(selectedCoupon).getCond());
        }
        return totalPrice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.btn_pay_go_buy:
                // The amount is worked out again at the tap, so the charge follows the coupon
                // selected at that moment.
                if (BillingClient.pay("weixin", "checkout", "" + amountDue())) {
                    // CartCleanReceiver empties the cart and refreshes the balance; the home tab
                    // reloads the goods, whose places left have changed.
                    sendBroadcast(new Intent("com.selvadex.onepay.clean.shoppingcart"));
                    sendBroadcast(new Intent("com.selvadex.onepay.refresh.commdity"));
                    finish();
                } else {
                    // The screen stays open with the same coupon selected, so the user can try
                    // again.
                    CommonToast.makeToast(this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
