/*
 * Builds requests for the shop server and hands them to LoadingRequestHelper, which runs them and
 * reports to the ResponseCallback. The URL is put together only when getUrl is called, from the
 * server_url string resource and the relative path, so BaseApplication must already exist by then.
 * Requests come from the static send, which sets every field, or from RequestBuilder, which leaves
 * the method at POST and the tag null.
 */
package com.selvadex.tenghui.onepay.base.common;

import android.app.Activity;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseApplication;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.base.http.LoadingRequestHelper;
import com.selvadex.tenghui.onepay.base.http.RequestFinishListener;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the shop server: path relative to the server_url setting, form params, and the
 * tag its callback switches on.
 */
public class CommonRequest implements HttpRequest {

    private String path;
    /**
     * Starts as an empty map so that RequestBuilder.param can add to it; send replaces it with the
     * caller's map.
     */
    private Map<String, Object> params = new HashMap<>();
    private ResponseCallback callback;
    private String method = "POST";
    private Object tag;
    private RequestFinishListener listener;

    /**
     * Sends a request; with showDialog a spinner shows over the activity (which may be null)
     * until the reply arrives.
     */
    @SuppressWarnings("unchecked")
    public static void send(Activity activity, String path, Map<String, ?> params, ResponseCallback callback,
                            String tag, String method, boolean showDialog, boolean dialogCancelable) {
        CommonRequest request = new CommonRequest();
        request.path = path;
        // The caller's map object itself is stored, so any later change the caller makes to it
        // shows in this request.
        request.params = (Map<String, Object>) params;
        request.callback = callback;
        request.tag = tag;
        request.method = method;
        // Each send uses a new helper; both dialog flags are passed on unchanged.
        new LoadingRequestHelper().submitWithDialog(request, activity, showDialog, dialogCancelable);
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        // Plain concatenation with no separator added, so the resource and the path must meet
        // cleanly on their own.
        return BaseApplication.getInstance().getString(R.string.server_url) + path;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public ResponseCallback getCallback() {
        return callback;
    }

    @Override
    public void setListener(RequestFinishListener l) {
        listener = l;
    }

    @Override
    public RequestFinishListener getListener() {
        return listener;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "CommonRequest{" + method + " " + path + " " + params + "}";
    }

    /**
     * Only assembles a request: the method stays POST, the tag stays null, and nothing is sent
     * until the caller submits the built object.
     */
    public static class RequestBuilder {
        private final CommonRequest request = new CommonRequest();

        public RequestBuilder path(String path) {
            request.path = path;
            return this;
        }

        public RequestBuilder param(String key, Object value) {
            request.params.put(key, value);
            return this;
        }

        public RequestBuilder callback(ResponseCallback callback) {
            request.callback = callback;
            return this;
        }

        public CommonRequest build() {
            return request;
        }
    }
}
