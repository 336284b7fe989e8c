/*
 * Bound per row by CommodityAdapter.getView. It reads the adapter's context and items when
 * clicked, so it uses whatever list setItems last installed, and that list must still hold the
 * position.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;

/**
 * Opens CommodityDetailsActivity for the clicked row. The item travels as a Serializable extra.
 */
class ItemClickListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final int position;

    ItemClickListener(CommodityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, CommodityDetailsActivity.class);
        intent.putExtra("commodityDetails", adapter.items.get(this.position));
        adapter.context.startActivity(intent);
    }
}
