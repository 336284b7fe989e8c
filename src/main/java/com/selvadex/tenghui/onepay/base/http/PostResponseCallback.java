/*
 * Bridges HttpClient results for POST requests to the manager, as the GET bridge does. A non-empty
 * UTF-8 body goes to deliverString, and an empty body, a decode error or an HTTP or network
 * failure goes to deliverResponse.
 */
package com.selvadex.tenghui.onepay.base.http;

import android.text.TextUtils;

import com.selvadex.tenghui.onepay.base.common.ResponseCallback;

class PostResponseCallback implements HttpClient.RequestCallback {
    final HttpRequestManager manager;
    final ResponseCallback listener;

    PostResponseCallback(HttpRequestManager manager, ResponseCallback listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object tag, HttpResponse response) {
        try {
            // A null body makes this constructor throw, and the catch below turns that into the
            // deliverResponse path.
            String result = new String(response.body, "utf-8");
            if (!TextUtils.isEmpty(result)) {
                manager.deliverString(listener, result, tag);
                return;
            }
        } catch (Exception e) {
        }
        manager.deliverResponse(listener, response, tag);
    }

    @Override
    public void onFailure(Object tag, HttpResponse response) {
        manager.deliverResponse(listener, response, tag);
    }
}
