/*
 * Callback that declares its result's class, then receives either the result or a code and
 * message.
 */
package com.selvadex.tenghui.onepay.base.common;

public interface ResultCallBack {

    Class<?> getResultClass();

    void onSuccess(Object result);

    void onFailure(String code, String msg);
}
