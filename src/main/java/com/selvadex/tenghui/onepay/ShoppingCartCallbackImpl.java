/*
 * Implements the cart marker for MainActivity, which creates one in initData and exposes it as
 * cartCallback.
 */
package com.selvadex.tenghui.onepay;

import com.selvadex.tenghui.onepay.shoppingcart.common.CartMarker;

class ShoppingCartCallbackImpl implements CartMarker {
    final MainActivity activity;

    ShoppingCartCallbackImpl(MainActivity activity) {
        this.activity = activity;
    }
}
