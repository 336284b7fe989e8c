package com.selvadex.tenghui.onepay.base.common;

import com.selvadex.tenghui.onepay.base.http.HttpRequest;

/**
 * Receives a request's outcome on the main thread; request.getTag() is the tag it was sent with.
 */
public interface ResponseCallback {

    void onSuccess(HttpRequest request, CommonResponse response);

    void onFailure(HttpRequest request, String code, String msg);
}
