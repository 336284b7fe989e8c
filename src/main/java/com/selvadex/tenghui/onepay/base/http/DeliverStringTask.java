/*
 * Runs on the main thread with a response body as text. It notifies the request's finish listener,
 * parses the text as JSON into a CommonResponse and hands that to the callback's onSuccess. Text
 * that can't be parsed still reaches onSuccess, as a fallback response with status "6666".
 */
package com.selvadex.tenghui.onepay.base.http;

import com.alibaba.fastjson.JSON;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;

class DeliverStringTask implements Runnable {
    final HttpRequestManager manager;
    final Object tag;
    final String result;
    final ResponseCallback listener;

    DeliverStringTask(HttpRequestManager manager, Object tag, String result, ResponseCallback l) {
        this.manager = manager;
        this.tag = tag;
        this.result = result;
        this.listener = l;
    }

    @Override
    public void run() {
        HttpRequest request = null;
        if (tag != null && tag instanceof HttpRequest) {
            // The finish listener runs before the result callback, so LoadingRequestHelper queues
            // its dialog dismissal before the result is handled.
            RequestFinishListener l = ((HttpRequest) tag).getListener();
            request = (HttpRequest) tag;
            if (l != null)
                l.onFinished(request);
        }
        CommonResponse resp = null;
        try {
            resp = JSON.parseObject(result, CommonResponse.class);
        } catch (Throwable e){}
        // Covers both a parse exception and JSON that parses to null; in either case the callback
        // still gets onSuccess, not onFailure.
        if (resp == null) {
            resp = new CommonResponse();
            resp.setMsg("未知错误");
            resp.setStatu("6666");
        }
        listener.onSuccess(request, resp);
    }
}
