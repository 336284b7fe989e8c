/*
 * Opens ReportShareOrderActivity with the acquired commodity at the captured position as the
 * "commodity" extra. If the list has shrunk below that position by click time, get throws
 * IndexOutOfBoundsException.
 */
package com.selvadex.tenghui.onepay.usercenter.adapter;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.usercenter.ReportShareOrderActivity;

class ShareOrderClickListener implements View.OnClickListener {
    final AcquiredCommodityAdapter adapter;
    final int position;

    ShareOrderClickListener(AcquiredCommodityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // The item is read from the current list when clicked.
        intent.putExtra("commodity", adapter.commodities.get(position));
        intent.setClass(adapter.context, ReportShareOrderActivity.class);
        adapter.context.startActivity(intent);
    }
}
