/*
 * Sends the confirm-receipt POST for one acquired commodity with the adapter's uid and the item's
 * id as shopid, and hands the reply to ReceiptCallback. Position and holder are fixed when the row
 * is bound and are read later by that callback.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.view.View;

import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.usercenter.AcquiredCommodityActivity;

import java.util.HashMap;
import java.util.Map;

class ReceiptClickListener implements View.OnClickListener {
    final AcquiredCommodityAdapter adapter;
    final int position;
    final AcquiredCommodityAdapter.ViewHolder holder;

    ReceiptClickListener(AcquiredCommodityAdapter adapter, int position, AcquiredCommodityAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", adapter.uid);
        params.put("shopid", adapter.commodities.get(position).getId());
        // The adapter's context must be an AcquiredCommodityActivity or this cast throws
        // ClassCastException.
        CommonRequest.send((AcquiredCommodityActivity) adapter.context, "api/personaldatum/receipt", params, new ReceiptCallback(this), "receipt", "POST", true, true);
    }
}
