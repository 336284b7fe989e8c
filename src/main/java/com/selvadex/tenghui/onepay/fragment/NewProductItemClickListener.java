/*
 * Opens the details screen for a tapped row of the latest-announced list, passing that row's
 * commodity as the commodityDetails extra.
 */
package com.selvadex.tenghui.onepay.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;

class NewProductItemClickListener implements AdapterView.OnItemClickListener {
  final NewProductsFragment fragment;

  NewProductItemClickListener(NewProductsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is not a data row and the data rows are shifted by one, so position 1 opens
    // commodities index 0.
    if (position > 0) {
      Intent intent = new Intent();
      intent.putExtra("commodityDetails", fragment.commodities.get(position - 1));
      intent.setClass(fragment.activity, CommodityDetailsActivity.class);
      fragment.startActivity(intent);
    }
  }
}
