/*
 * Item-click handler for the address list that opens the add-address screen with the tapped
 * address and the whole address list as extras.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class ReceivedAddressItemClickListener implements AdapterView.OnItemClickListener{

    final ReceivedCommodityAddressActivity activity;

    ReceivedAddressItemClickListener(ReceivedCommodityAddressActivity activity) {
        this.activity = activity;
    }

    /**条目点击事件（跳转）*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(activity, AddAddressActivity.class);
        // Row position maps to addressList index position-1, so a tap on row 0 would throw
        // IndexOutOfBoundsException.
        intent.putExtra("receivedCommodityAddress", activity.addressList.get(position-1));
        intent.putExtra("list", (Serializable)activity.addressList);
        activity.startActivity(intent);
    }
}
