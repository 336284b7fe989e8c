package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.view.View;
import android.widget.EditText;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;

class MinusListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final EditText count;
    final int position;

    MinusListener(CommodityAdapter commodityadapter, int i, EditText edittext) {
        adapter = commodityadapter;
        position = i;
        count = edittext;
    }

    public void onClick(View view) {
        // Sets the text to the stored count minus one and never goes below 1; at 1 a toast is
        // shown instead. The stored buy count is not changed here, only the EditText.
        if (((CommodityDetailsInfo) adapter.items.get(position)).getBuyCount() > 1)
            count.setText((new StringBuilder()).append("").append(((CommodityDetailsInfo) adapter.items.get(position)).getBuyCount() - 1).toString());
        else
            CommonToast.makeToast(adapter.context, "只有一个了点删除呗", 0).show();
    }
}
