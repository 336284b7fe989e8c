/*
 * Reacts to changes reported by the cart adapter. A quantity change recomputes the total shown in
 * the buy bar. A check change updates the item's flag, the select-all box and the selected count
 * in the delete bar.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import com.selvadex.tenghui.onepay.shoppingcart.adapter.CommodityAdapter;

class CartItemChangeListener implements CommodityAdapter.QuantityListener {
    final ShoppingCartFragment cartFragment;

    CartItemChangeListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
    }
    /**
     * 总需要支付的金额
     * */
    @Override
    public void onQuantityChanged(int position, int quantity) {

        // 商品数量更改后的总价
        this.cartFragment.calculateTotal();

        // calculateTotal has already stored the sum in totalPrice, so that field is read here.
        this.cartFragment.buyMoneyView.setText("" + this.cartFragment.totalPrice);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        this.cartFragment.commodities.get(position).setCheckFlag(isChecked);

        // 计算“全选”状态
        for (int i = 0; i < this.cartFragment.commodities.size(); i++) {
            // allChecked ends true only when every flag is set. With an empty list the loop never
            // runs and the previous value stays.
            if (!this.cartFragment.commodities.get(i).isCheckFlag()) {
                this.cartFragment.allChecked = false;
                break;
            }

            this.cartFragment.allChecked = true;
        }

        // 更新“全选”状态
        this.cartFragment.allCheckbox.setChecked(this.cartFragment.allChecked);

        // 更新选中的商品数量
        this.cartFragment.checkedCount = 0;

        for (int i = 0; i < this.cartFragment.commodities.size(); i++) {
            if (this.cartFragment.commodities.get(i).isCheckFlag()) {
                this.cartFragment.checkedCount += 1;
            }
        }

        this.cartFragment.deleteCountView.setText("" + this.cartFragment.checkedCount);
    }
}
