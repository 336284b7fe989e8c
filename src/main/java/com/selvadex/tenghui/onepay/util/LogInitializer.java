/*
 * Writes a message at debug level to the Android log under the given tag.
 */
package com.selvadex.tenghui.onepay.util;

import android.util.Log;

public class LogInitializer {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
