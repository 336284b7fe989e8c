/*
 * Saves each cookie as its source URL and its text joined by a newline, under a host-and-name key,
 * so a newer cookie with the same name for that host overwrites the old one. get parses each saved
 * entry again against its source URL, removes entries that fail to parse or have expired, and
 * returns the cookies that match the requested URL.
 */
package com.selvadex.tenghui.onepay.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences, one entry per host and cookie name, so a login session
 * survives a restart. Expired cookies are dropped when read.
 */
public class PersistentCookieStore {

    private final SharedPreferences prefs;

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
    }

    public void add(HttpUrl url, Cookie cookie) {
        prefs.edit().putString(url.host() + "|" + cookie.name(), url + "\n" + cookie).apply();
    }

    public List<Cookie> get(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The limit of 2 splits only at the first newline, so the URL comes first and the
            // cookie text follows whole.
            String[] saved = entry.getValue().toString().split("\n", 2);
            HttpUrl origin = HttpUrl.parse(saved[0]);
            Cookie cookie = origin == null ? null : Cookie.parse(origin, saved[1]);
            if (cookie == null || cookie.expiresAt() < System.currentTimeMillis()) {
                prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
