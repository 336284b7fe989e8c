/*
 * Handles the checkout button. A logged-in user with a positive totalPrice goes to the order
 * screen with the whole cart list, and a logged-in user with a zero total sees a toast. A user who
 * is not logged in is sent to login.
 */
package com.selvadex.tenghui.onepay.shoppingcart;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.shoppingcart.activity.GoBuyActivity;
import com.selvadex.tenghui.onepay.usercenter.login.LoginStateUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

class CheckoutClickListener implements OnClickListener {
    final ShoppingCartFragment cartFragment;
    Intent intent;

    CheckoutClickListener(ShoppingCartFragment cartFragment) {
        this.cartFragment = cartFragment;
        // One Intent is reused across clicks, and setClass and putExtra overwrite the same class
        // and key each time.
        this.intent = new Intent();
    }

    @Override
    public void onClick(View view) {
        if (LoginStateUtil.isLoggedIn()) {
            if (this.cartFragment.totalPrice > 0) {
                intent.setClass(this.cartFragment.getActivity(), GoBuyActivity.class);
                intent.putExtra("list", this.cartFragment.commodities);
                this.cartFragment.startActivity(intent);
            } else {
                CommonToast.makeToast(this.cartFragment.getActivity(), "没有选择任何商品", Toast.LENGTH_SHORT).show();
            }

        } else {
            this.cartFragment.goToLogin();
        }
    }
}
