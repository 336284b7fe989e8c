package com.selvadex.tenghui.onepay.usercenter;

import android.view.View;
import android.widget.AdapterView;

class ReceivedAddressItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final ReceivedCommodityAddressActivity activity;

    ReceivedAddressItemLongClickListener(ReceivedCommodityAddressActivity receivedcommodityaddressactivity) {
        super();
        activity = receivedcommodityaddressactivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long arg3) {

        // Returning true consumes the long press, so no click follows; nothing else happens.
        return true;
    }
}
