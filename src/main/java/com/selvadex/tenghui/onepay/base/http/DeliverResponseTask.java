/*
 * Runs on the main thread to report a failed or unreadable response. When the tag is an
 * HttpRequest, it first calls that request's finish listener and then passes the HTTP code as text
 * and the message to the callback's onFailure.
 */
package com.selvadex.tenghui.onepay.base.http;

import com.selvadex.tenghui.onepay.base.common.ResponseCallback;

class DeliverResponseTask implements Runnable {
    final HttpRequestManager manager;
    final Object tag;
    final ResponseCallback listener;
    final HttpResponse response;

    DeliverResponseTask(HttpRequestManager manager, Object tag, ResponseCallback listener, HttpResponse response) {
        this.manager = manager;
        this.tag = tag;
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        HttpRequest request = null;
        if (tag != null && tag instanceof HttpRequest) {
            RequestFinishListener l = ((HttpRequest) tag).getListener();
            request = (HttpRequest) tag;
            if (l != null)
                l.onFinished(request);
        }
        // A 2xx response whose body is empty or can't be decoded also ends up here, with its 2xx
        // code and a null message.
        listener.onFailure(request, String.valueOf(response.code), response.message);
    }
}
