/*
 * Opens LogisticsActivity for one acquired commodity and passes the whole item as the "bean"
 * extra. The item is the one captured when the row was bound and is not read again from the list
 * at click time.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.usercenter.logistics.LogisticsActivity;

class LogisticsClickListener implements View.OnClickListener {
    final AcquiredCommodityAdapter adapter;
    final CommodityDetailsInfo commodity;

    LogisticsClickListener(AcquiredCommodityAdapter adapter, CommodityDetailsInfo commodity) {
        this.adapter = adapter;
        this.commodity = commodity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, LogisticsActivity.class);
        intent.putExtra("bean", commodity);
        adapter.context.startActivity(intent);
    }
}
