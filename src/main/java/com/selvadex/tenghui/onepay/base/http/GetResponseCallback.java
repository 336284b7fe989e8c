/*
 * Bridges HttpClient results for GET requests to the manager. A non-empty UTF-8 body goes to
 * deliverString, while an empty body, a decode error or an HTTP or network failure goes to
 * deliverResponse, which hands off to the main thread.
 */
package com.selvadex.tenghui.onepay.base.http;

import android.text.TextUtils;

import com.selvadex.tenghui.onepay.base.common.ResponseCallback;

class GetResponseCallback implements HttpClient.RequestCallback {
    final HttpRequestManager manager;
    final ResponseCallback listener;

    GetResponseCallback(HttpRequestManager manager, ResponseCallback listener) {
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
        } catch (Exception e) {}
        manager.deliverResponse(listener, response, tag);
    }

    @Override
    public void onFailure(Object tag, HttpResponse response) {
        manager.deliverResponse(listener, response, tag);
    }
}
