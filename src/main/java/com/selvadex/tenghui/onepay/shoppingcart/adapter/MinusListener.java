/*
 * Lowers a cart row's quantity by rewriting its EditText, never below 1. With getBuyCount 3 the
 * field becomes "2", and at 1 a toast is shown instead. This class writes only the text field, not
 * the item.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.view.CommonToast;

class MinusListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final EditText countInput;
    final int position;

    MinusListener(CommodityAdapter adapter, int position, EditText countInput) {
        this.adapter = adapter;
        this.position = position;
        this.countInput = countInput;
    }

    public void onClick(View view) {
        if (adapter.items.get(position).getBuyCount() > 1)
            countInput.setText("" + (adapter.items.get(position).getBuyCount() - 1));
        else
            CommonToast.makeToast(adapter.context, "只有一个了点删除呗", Toast.LENGTH_SHORT).show();
    }
}
