package com.fentenix.alpha.utils;

import android.util.Log;

/**
 * The alpha SDK's log, written to the device log under the caller's tag.
 */
public class AlphaLog {

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
