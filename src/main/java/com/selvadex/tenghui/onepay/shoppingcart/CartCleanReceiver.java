/*
 * Empties the cart when a broadcast with the clean-cart action arrives. It first broadcasts a
 * balance-request action, then refreshes the adapter, the empty-state views and the cart badge.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CartCleanReceiver extends BroadcastReceiver {
    final ShoppingCartFragment cartFragment;

    CartCleanReceiver(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null != intent && "com.selvadex.onepay.clean.shoppingcart".equals(intent.getAction())) {
            // If the list is null, all of this is skipped, including the balance broadcast.
            if (null != this.cartFragment.commodities) {
                this.cartFragment.mainActivity.sendBroadcast(new Intent("com.selvadex.onepay.get.balance"));

                // The list is emptied in place, so the fragment's commodities field keeps the same
                // object.
                this.cartFragment.commodities.removeAll(this.cartFragment.commodities);
                this.cartFragment.cartAdapter.setItems(this.cartFragment.commodities);
                this.cartFragment.cartAdapter.notifyDataSetChanged();
                this.cartFragment.updateEmptyState();
                this.cartFragment.mainActivity.updateCartBadge(this.cartFragment.commodities);
            }
        }
    }
}
