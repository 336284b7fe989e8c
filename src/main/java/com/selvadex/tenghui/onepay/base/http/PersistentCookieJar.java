/*
 * Lets OkHttp keep cookies in a PersistentCookieStore. Cookies from each response are added under
 * the response URL, and loadForRequest returns what the store holds for the outgoing URL.
 */
package com.selvadex.tenghui.onepay.base.http;

import com.selvadex.tenghui.onepay.base.BaseApplication;
import com.selvadex.tenghui.onepay.util.PersistentCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class PersistentCookieJar implements CookieJar {

    final HttpClient client;
    private PersistentCookieStore cookieStore;

    PersistentCookieJar(HttpClient client) {
        this.client = client;
        // The context comes from BaseApplication, so its instance must exist before the first
        // HttpClient is built.
        cookieStore = new PersistentCookieStore(BaseApplication.getInstance().getApplicationContext());
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return cookieStore.get(httpUrl);
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // A null or empty list stores nothing.
        if(list != null && list.size() > 0) {
            for (Cookie c : list) {
                cookieStore.add(httpUrl, c);
            }
        }
    }

}
