package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.widget.CompoundButton;

/**
 * Mirrors the row checkbox into adapter.selectedItems, where a present key means checked. Every
 * change, in both directions, is reported to the adapter's listener, which must be non-null.
 */
class CheckListener implements CompoundButton.OnCheckedChangeListener {
    final CommodityAdapter adapter;
    final int position;

    CheckListener(CommodityAdapter commodityadapter, int i) {
        adapter = commodityadapter;
        position = i;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (flag) {
            adapter.selectedItems.put(Integer.valueOf(position), Boolean.valueOf(flag));
            adapter.listener.onCheckChanged(position, flag);
        } else {
            adapter.selectedItems.remove(Integer.valueOf(position));
            adapter.listener.onCheckChanged(position, flag);
        }
    }
}
