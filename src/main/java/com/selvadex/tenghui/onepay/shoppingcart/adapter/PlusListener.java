package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.view.CommonToast;

class PlusListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final EditText count;
    final int position;

    PlusListener(CommodityAdapter commodityadapter, int i, EditText edittext) {
        adapter = commodityadapter;
        position = i;
        count = edittext;
    }

    public void onClick(View view) {
        // Raises the text by one only while the stored count is below getShenyurenshu() parsed as
        // an int. For example, 4 of 5 becomes "5", and at 5 a toast is shown. A non-numeric limit
        // throws NumberFormatException. The stored count is not changed here.
        if (((CommodityDetailsInfo) adapter.items.get(position)).getBuyCount() < java.lang.Integer.valueOf(
                ((CommodityDetailsInfo) adapter.items.get(position)).getShenyurenshu())) {
            Log.i("adapter", "onClick: ");
            count.setText((new StringBuilder()).append("").append(((CommodityDetailsInfo) adapter.items.get(position)).getBuyCount() + 1).toString());
        } else {
            CommonToast.makeToast(adapter.context, "没有那么多了", 0).show();
        }
    }
}
