/*
 * Receives the add-to-cart broadcast that MainActivity registers for, reads the commodity and flag
 * extras, and hands them to MainActivity.addCommodity.
 */
package com.selvadex.tenghui.onepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;

class CartBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    CartBroadcastReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("add_shopping_cart_action".equals(intent.getAction())) {
                CommodityDetailsInfo item = (CommodityDetailsInfo)intent.getSerializableExtra("commodityDetails");
                // The flag must be set before addCommodity runs, because that method reads it to
                // decide whether a newly added item raises the badge count.
                activity.addToCart = intent.getBooleanExtra("addShoppingCart", false);
                activity.addCommodity(item);
            }
        }
    }
}
