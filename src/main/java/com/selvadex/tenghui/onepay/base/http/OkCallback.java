/*
 * Adapts OkHttp's Callback to HttpClient.RequestCallback on OkHttp's dispatcher thread. A 2xx
 * response is read fully into an HttpResponse with its code and body and goes to onSuccess. A
 * non-2xx response keeps its code and status message and goes to onFailure. A network error goes
 * to onFailure with code 6666 and the exception's message.
 */
package com.selvadex.tenghui.onepay.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class OkCallback implements Callback {

    final HttpClient client;
    final HttpClient.RequestCallback callback;

    OkCallback(HttpClient client, HttpClient.RequestCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HttpResponse response = new HttpResponse();
        response.code = 6666;
        // getMessage() can itself return null, so the message may still be null.
        response.message = e == null ? "未知错误" : e.getMessage();
        callback.onFailure(call.request().tag(), response);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        HttpResponse result = new HttpResponse();
        if(response != null) {
            if(response.isSuccessful()) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // bytes() reads the whole body into memory and closes it; copying through baos
                // gives an equal array.
                byte[] buf = response.body().bytes();
                baos.write(buf);
                result.code = response.code();
                result.body = baos.toByteArray();
                callback.onSuccess(call.request().tag(), result);
            } else {
                result.code = response.code();
                result.message = response.message();
                // A non-2xx body is never read, so the response is closed here to release the
                // connection.
                response.close();
                callback.onFailure(call.request().tag(), result);
            }
        } else {
            result.code = 6666;
            result.message = "未知错误";
            callback.onFailure(call.request().tag(), result);
        }
    }

}
