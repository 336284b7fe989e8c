/*
 * Turns the manager's CommonResponse results into ResultCallBack calls. Data present in the
 * response is converted to the class the callback asks for. A response without data counts as
 * success or failure by its own status, and transport failures pass their code and message
 * straight through. The callback field must be set before any result arrives.
 */
package com.selvadex.tenghui.onepay.base.http;

import com.alibaba.fastjson.JSON;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.common.ResultCallBack;

class ResponseCallbackAdapter implements ResponseCallback {
    
    ResultCallBack callback;

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        if (response.getData() != null) {
            Class<?> cls = callback.getResultClass();
            // Object gets the data as is and String gets its toString(). Any other class is parsed
            // from JSON text, and a parse error goes to onFailure with status "6666".
            if (cls == Object.class) {
                callback.onSuccess(response.getData());
            } else if (cls == String.class) {
                callback.onSuccess(response.getData().toString());
            } else {
                Object result = null;
                try {
                    result = JSON.parseObject(response.getData().toString(), cls);
                } catch (Throwable t) {
                    callback.onFailure("6666", "未知错误");
                    return;
                }
                callback.onSuccess(result);
            }
        } else {
            // With no data, a successful status gives onSuccess(null); otherwise the response's
            // statu and msg go to onFailure.
            if (response.isSuccess()) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(response.getStatu(), response.getMsg());
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String msg) {
        // The code is the HTTP status as text, for example "404", or "6666" from OkCallback for
        // network errors.
        callback.onFailure(code, msg);
    }

}
