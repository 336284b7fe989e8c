package com.framework.core.log;

import android.util.Log;

/**
 * The framework's shared logger, writing to the device log.
 */
public class AppLogger {

	private static final String TAG = "framework";
	private static final AppLogger instance = new AppLogger();

	public static AppLogger getInstance() {
		return instance;
	}

	public void info(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void debug(Object msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
