package com.fentenix.utils;

import android.util.Log;

/**
 * The SDK's log, written to the device log under one tag.
 */
public class SdkLog {

	private static final String TAG = "fentenix";

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
