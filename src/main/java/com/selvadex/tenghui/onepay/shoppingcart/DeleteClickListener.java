/*
 * Deletes the checked cart items when the delete button is clicked, passing all the work to the
 * fragment's deleteChecked.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.view.View;
import android.view.View.OnClickListener;

class DeleteClickListener implements OnClickListener {
    final ShoppingCartFragment cartFragment;

    DeleteClickListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    /**
     * 批量删除选中的商品
     */
    @Override
    public void onClick(View v) {
        this.cartFragment.deleteChecked();
    }
}
