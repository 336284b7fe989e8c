/*
 * Opens the commodity details screen for a tapped search result, passing the product under the
 * "commodityDetails" extra.
 */
package com.selvadex.tenghui.onepay.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchResultClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 does nothing, and row n reads productList index n minus one, so row 1 opens the
        // first product.
        if (position > 0) {
            Intent intent = new Intent();
            intent.putExtra("commodityDetails", activity.productList.get(position - 1));
            intent.setClass(activity, CommodityDetailsActivity.class);
            activity.startActivity(intent);
        }
    }
}
