/*
 * Long-press handler for the address list that does nothing but return true, which marks the long
 * click as consumed so no item click follows it.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.view.View;
import android.widget.AdapterView;

class ReceivedAddressItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ReceivedCommodityAddressActivity activity;

    ReceivedAddressItemLongClickListener(ReceivedCommodityAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        return true;
    }
}
