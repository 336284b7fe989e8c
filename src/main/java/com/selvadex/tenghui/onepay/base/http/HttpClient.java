/*
 * Wraps one shared OkHttpClient that keeps cookies through PersistentCookieJar and uses a
 * 15-second connect timeout. get and post both go through send, which builds the Request from url,
 * params and method and enqueues it asynchronously. The RequestCallback is therefore invoked
 * through OkCallback on OkHttp's dispatcher thread, not the caller's. The tag passed in is
 * attached to the Request and comes back unchanged in each callback.
 */
package com.selvadex.tenghui.onepay.base.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {

    /**
     * Static, so the first HttpClient built creates the client and its cookie jar, and later
     * constructions reuse it.
     */
    private static OkHttpClient okHttpClient;
    private static HttpClient instance = null;


    private HttpClient() {
        if(okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(this))
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * 返回实例
     */
    public static HttpClient getInstance() {
        if(instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Joins params as key=value pairs with URL-encoded values, for example {a="x y", b=null} gives
     * "a=x+y&b=". Keys are not encoded, and a null map gives "".
     */
    private static String buildQueryString(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }

        for(String key : params.keySet()) {
            sb.append(key);
            sb.append("=");
            try {
                Object object = params.get(key);
                String value = "";
                if (object != null) {
                    value = object.toString();
                }
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&");
        }
        // An empty map appended nothing, so there is no trailing separator to cut.
        if (sb.length() == 0) {
            return "";
        }
        return sb.substring(0, sb.length() - 1);   //删除最后一个&符号
    }

    /**
     * 创建request对象
     */
    private static Request buildRequest(String url, Map<String, Object> params, String method, Object tag) {
        // Only "POST" and "GET" in exact case build a request; any other method leaves it null.
        Request request = null;
        if(method.equals("POST")) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            RequestBody requestBody = null;
            // A null or empty map sends an empty url-encoded form, because OkHttp refuses to build
            // a multipart body with no parts.
            if (params == null || params.size() == 0) {
                requestBody = new FormBody.Builder().build();
            } else {
                for (String key : params.keySet()) {
                    Object object = params.get(key);
                    if (object == null) object = "";
                    // Files become file parts named after the file and byte arrays become
                    // octet-stream parts that use the key as file name. Anything else, with null
                    // turned into "", is sent as its toString().
                    if (object instanceof File) {
                        File file = (File) object;
                        builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                    } else if (object instanceof byte[]) {
                        byte[] value = (byte[]) object;
                        builder.addFormDataPart(key, key,
                                RequestBody.create(MediaType.parse("application/octet-stream"), value));
                    } else {
                        builder.addFormDataPart(key, object.toString());
                    }

                }
            }
            if(requestBody == null) {
                requestBody = builder.build();
            }
            request = new Request.Builder().post(requestBody).url(url).tag(tag).build();
        } else if(method.equals("GET")){
            // The "?" is always added, so null or empty params give a URL ending in "?".
            url = url + "?" + buildQueryString(params);
            request = new Request.Builder()
                    .url(url).tag(tag).build();
        }
        return request;
    }

    public void post(String url, Map<String, Object> params, RequestCallback requestCallback, Object tag) {
        send(url, params, "POST", requestCallback, tag);
    }

    public void send(String url, Map<String, Object> params, String method, RequestCallback requestCallback, Object tag) {
        Request request = buildRequest(url, params, method, tag);
        Call call = okHttpClient.newCall(request);
        // Each call gets its own OkCallback wrapping the caller's callback, so concurrent requests
        // don't share callback state.
        call.enqueue(new OkCallback(this, requestCallback));
    }

    public void get(String url, Map<String, Object> params, RequestCallback requestCallback, Object tag) {
        send(url, params, "GET", requestCallback, tag);
    }

    /**
     * onSuccess means a 2xx response whose body has been read; onFailure covers network errors and
     * non-2xx codes.
     */
    public interface RequestCallback {

        void onSuccess(Object tag, HttpResponse response);

        void onFailure(Object tag, HttpResponse response);
    }

}
