package com.selvadex.tenghui.onepay.shoppingcart.common;

/**
 * 购物车通用标记接口
 */
public interface CartMarker {
}
