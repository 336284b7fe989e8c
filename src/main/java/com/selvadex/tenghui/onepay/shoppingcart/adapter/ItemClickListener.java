package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.content.Intent;
import android.view.View;

import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;

import java.io.Serializable;

/**
 * Opens CommodityDetailsActivity for the clicked row. The item travels as a Serializable extra, so
 * the cast fails unless CommodityDetailsInfo implements Serializable.
 */
class ItemClickListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final int position;

    ItemClickListener(CommodityAdapter commodityadapter, int i) {
        adapter = commodityadapter;
        position = i;
    }

    public void onClick(View view) {
        Intent intent = new Intent(adapter.context, CommodityDetailsActivity.class);
        intent.putExtra("commodityDetails", (Serializable) adapter.items.get(this.position));
        adapter.context.startActivity(intent);
    }
}
