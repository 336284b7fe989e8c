/*
 * Relays a row checkbox toggle to the adapter. Checking puts the row's position into selectedItems
 * with true, and unchecking removes it. Either way the adapter's QuantityListener hears of it, so
 * setListener must have been called first.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.widget.CompoundButton;

class CheckListener implements CompoundButton.OnCheckedChangeListener {
    final CommodityAdapter adapter;
    final int position;

    CheckListener(CommodityAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectedItems.put(position, isChecked);
            adapter.listener.onCheckChanged(position, isChecked);
        } else {
            adapter.selectedItems.remove(position);
            adapter.listener.onCheckChanged(position, isChecked);
        }
    }
}
