/*
 * Opens the commodity details screen for a tapped cart row.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.selvadex.tenghui.onepay.home.CommodityDetailsActivity;

class CartItemClickListener implements OnItemClickListener {
    final ShoppingCartFragment cartFragment;

    CartItemClickListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }

    /**
     * 点击购物车的商品
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mainActivity is assigned in onCreateView before bindListeners attaches this listener, so
        // it is set by the time a row can be tapped.
        Intent intent = new Intent(this.cartFragment.mainActivity, CommodityDetailsActivity.class);
        // The position is used as the commodities index with no offset, so row 0 is the first cart
        // item.
        intent.putExtra("commodityDetails", this.cartFragment.commodities.get(position));
        this.cartFragment.startActivity(intent);
    }
}
