/*
 * Applies the select-all checkbox to every cart item and shows the matching count in the delete
 * bar.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

class SelectAllClickListener implements OnClickListener {
    final ShoppingCartFragment cartFragment;

    SelectAllClickListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onClick(View v) {

        CheckBox checkBox = (CheckBox) v;

        // The click has already toggled the box, so isChecked gives the new state. Checked sets
        // every flag and shows the list size, and unchecked clears every flag and shows 0.
        if (checkBox.isChecked()) {
            for (int i = 0; i < this.cartFragment.commodities.size(); i++) {

                this.cartFragment.commodities.get(i).setCheckFlag(true);

            }

            this.cartFragment.deleteCountView.setText("" + this.cartFragment.commodities.size());
        } else {
            for (int i = 0; i < this.cartFragment.commodities.size(); i++) {

                this.cartFragment.commodities.get(i).setCheckFlag(false);

            }
            this.cartFragment.deleteCountView.setText("0");
        }

        this.cartFragment.cartAdapter.notifyDataSetChanged();
    }
}
