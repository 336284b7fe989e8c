package com.selvadex.tenghui.onepay.shoppingcart;

import android.view.View;
import android.view.View.OnClickListener;

class EditClickListener implements OnClickListener {
    final ShoppingCartFragment cartFragment;

    EditClickListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    public void onClick(View v) {

        // Toggles modes. The first press shows checkboxes and swaps in the delete bar. The next
        // press calls exitEditMode, which restores the buy bar and clears all checks.
        if (!this.cartFragment.editMode) {

            this.cartFragment.editMode = true;

            this.cartFragment.editButton.setText("取消");

            this.cartFragment.cartAdapter.setCheckable(true);

            this.cartFragment.cartAdapter.notifyDataSetChanged();

            // A view can have only one parent, so the container is cleared before the delete bar
            // is added.
            this.cartFragment.settlementContainer.removeAllViews();

            this.cartFragment.settlementContainer.addView(this.cartFragment.deleteBar);
        } else {

            this.cartFragment.exitEditMode();

        }

    }

}
