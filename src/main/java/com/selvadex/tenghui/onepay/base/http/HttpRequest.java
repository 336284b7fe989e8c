/*
 * Describes one request for HttpRequestManager: its method, URL, params and result callback, plus
 * a finish listener that runs before the callback.
 */
package com.selvadex.tenghui.onepay.base.http;

import com.selvadex.tenghui.onepay.base.common.ResponseCallback;

import java.util.Map;

public interface HttpRequest {

    String getMethod();

    String getUrl();

    Map<String, Object> getParams();

    ResponseCallback getCallback();

    void setListener(RequestFinishListener l);

    RequestFinishListener getListener();

    Object getTag();
}
