/*
 * Validates an HttpRequest and sends it through HttpClient as GET or POST, using the request
 * object itself as the OkHttp tag. Results come back on OkHttp's thread through
 * GetResponseCallback or PostResponseCallback, which call deliverString or deliverResponse. These
 * log and post a DeliverStringTask or DeliverResponseTask to the main-thread handler, so result
 * callbacks and finish listeners run on the UI thread.
 */
package com.selvadex.tenghui.onepay.base.http;

import android.os.Handler;
import android.os.Looper;

import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.util.LogInitializer;

import java.util.Arrays;
import java.util.Map;

public class HttpRequestManager {

    private static HttpRequestManager instance;

    public final HttpClient httpClient;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static HttpRequestManager getInstance() {
        if(instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever thread
     * delivered the result.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public HttpRequestManager() {
        httpClient = HttpClient.getInstance();
    }

    /**
     * Used for failures and for 2xx responses whose body is empty or undecodable. The body may be
     * null, which Arrays.toString prints as "null".
     */
    void deliverResponse(final ResponseCallback l, final HttpResponse response, final
Object tag) {
        LogInitializer.log("HttpRequestManager", "invokeSuccess");
        LogInitializer.log("HttpRequestManager", "response = " + response.toString());
        LogInitializer.log("HttpRequestManager", "response = " + Arrays.toString(response
                .body));
        handler.post(new DeliverResponseTask(this, tag, l, response));
    }

    void deliverString(final ResponseCallback l, final String result, final Object tag) {
        LogInitializer.log("HttpRequestManager", "invokeSuccess");
        LogInitializer.log("HttpRequestManager", "result = " + result);

        handler.post(new DeliverStringTask(this, tag, result, l));
    }

    private void post(String url, Map<String, Object> params, ResponseCallback l, Object tag) {
        httpClient.post(url, params, new PostResponseCallback(this, l), tag);
    }

    private void get(String url, Map<String, Object> params, ResponseCallback l, Object tag) {
        httpClient.get(url, params, new GetResponseCallback(this, l), tag);
    }

    /**
     * Returns true only when the request, method, URL and callback are all non-null and the method
     * is POST or GET ignoring case; for example "put" returns false without sending. Params may be
     * null.
     */
    public boolean execute(HttpRequest request) {
        boolean executed = false;
        if(request != null) {
            String method = request.getMethod();
            if(method != null) {
                String url = request.getUrl();
                if(url != null) {
                    ResponseCallback l = request.getCallback();
                    if(l != null) {
                        Map<String, Object> params = request.getParams();
                        LogInitializer.log("HttpRequestManager", "request = " + request.toString());
                        if (method.equalsIgnoreCase("POST")) {
                            // Passing the request as the tag is what lets the delivery tasks reach
                            // its finish listener later.
                            post(url, params, l, request);
                        } else if(method.equalsIgnoreCase("GET")) {
                            get(url, params, l, request);
                        } else {
                            return executed;
                        }
                        executed = true;
                    }
                }
            }
        }
        return executed;
    }

}
