/*
 * Raises a cart row's quantity by rewriting its EditText while getBuyCount is below
 * getShenyurenshu parsed as an int. With 4 and "5" the field becomes "5", and with 5 and "5" a
 * toast is shown instead. A non-numeric getShenyurenshu throws NumberFormatException on click.
 */
package com.selvadex.tenghui.onepay.shoppingcart.adapter;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.view.CommonToast;

class PlusListener implements View.OnClickListener {
    final CommodityAdapter adapter;
    final EditText countInput;
    final int position;

    PlusListener(CommodityAdapter adapter, int position, EditText countInput) {
        this.adapter = adapter;
        this.position = position;
        this.countInput = countInput;
    }

    public void onClick(View view) {
        if (adapter.items.get(position).getBuyCount() < Integer.valueOf(
                adapter.items.get(position).getShenyurenshu())) {
            Log.i("adapter", "onClick: ");
            countInput.setText("" + (adapter.items.get(position).getBuyCount() + 1));
        } else {
            CommonToast.makeToast(adapter.context, "没有那么多了", Toast.LENGTH_SHORT).show();
        }
    }
}
