/*
 * Lets the user pick a recharge amount from six tiles or a free-amount field. These seven views
 * sit in amountViews, and selectAmount keeps exactly one of them selected as clicks and focus
 * changes arrive. The payment radio buttons and the recharge button are handled by separate
 * listener classes that are given this activity and read its package-visible fields; the button
 * listener sets amount and then calls pay. pay charges through BillingClient and, on success,
 * shows a toast, broadcasts a balance refresh and finishes.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.view.CommonToast;

import billing.BillingClient;

/**
 * Recharge: pick one amount tile or type another amount, choose WeChat or UnionPay, and pay through
 * the billing service. A paid recharge asks the user centre to refresh the balance.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Package-visible so the listener classes in this package can read the views.
     */
    TextView twentyView, fiftyView, oneHundredView, twoHundredView, fiveHundredView, oneThousandView;
    EditText otherMoneyEdit;
    RadioButton weixinRadio, yinlianRadio;
    /**
     * Set by RechargeAmountClickListener from the selected tile or the typed amount.
     */
    int amount;
    /**
     * The six tiles plus the edit field, built in initViews; initListeners and selectAmount both
     * loop over it, so it must exist before listeners are attached.
     */
    private View[] amountViews;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("充值");
        titleText.setVisibility(View.VISIBLE);
        ImageView back = (ImageView) findViewById(R.id.iv_title_back_button);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        twentyView = (TextView) findViewById(R.id.tv_twenty);
        fiftyView = (TextView) findViewById(R.id.tv_fifty);
        oneHundredView = (TextView) findViewById(R.id.tv_one_hundred);
        twoHundredView = (TextView) findViewById(R.id.tv_two_hundred);
        fiveHundredView = (TextView) findViewById(R.id.tv_five_hundred);
        oneThousandView = (TextView) findViewById(R.id.tv_one_thousand);
        otherMoneyEdit = (EditText) findViewById(R.id.et_other_money);
        weixinRadio = (RadioButton) findViewById(R.id.rb_weixin);
        yinlianRadio = (RadioButton) findViewById(R.id.rb_yinlian);
        amountViews = new View[]{twentyView, fiftyView, oneHundredView, twoHundredView, fiveHundredView, oneThousandView, otherMoneyEdit};
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
        // Every amount view, the edit field included, sends its clicks to onClick.
        for (View view : amountViews) {
            view.setOnClickListener(this);
        }
        // Selecting on focus covers moving into the field without a click, such as from the
        // keyboard.
        otherMoneyEdit.setOnFocusChangeListener(this);
        weixinRadio.setOnCheckedChangeListener(new RechargeFirstCheckListener(this));
        yinlianRadio.setOnCheckedChangeListener(new RechargeSecondCheckListener(this));
        findViewById(R.id.btn_recharge).setOnClickListener(new RechargeAmountClickListener(this));
    }

    /**
     * Selects only the given amount view, so the listener reads a single amount.
     */
    private void selectAmount(View selected) {
        for (View view : amountViews) {
            // Example: clicking the fifty tile selects it and clears the other five tiles and the
            // field.
            view.setSelected(view == selected);
        }
    }

    @Override
    public void onClick(View v) {
        // Only back and the amount views use this listener, so any other view here is an amount
        // view.
        if (v.getId() == R.id.iv_title_back_button) {
            finish();
        } else {
            selectAmount(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            selectAmount(v);
        }
    }

    /**
     * Pays amount through UnionPay, the only channel RechargeAmountClickListener lets through.
     */
    void pay() {
        // amount is sent as plain decimal text, so 50 becomes "50"; it stays 0 until the listener
        // sets it.
        if (!BillingClient.pay("yinlian", "recharge", String.valueOf(amount))) {
            CommonToast.makeToast(this, "支付未完成", Toast.LENGTH_SHORT).show();
            // On failure the screen stays open with the same selection, and no broadcast is sent.
            return;
        }
        CommonToast.makeToast(this, "充值成功", Toast.LENGTH_SHORT).show();
        sendBroadcast(new Intent("com.selvadex.onepay.get.balance"));// 发送刷新余额广播
        finish();
    }
}
