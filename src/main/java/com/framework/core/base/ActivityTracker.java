/*
 * Process-wide record of the last resumed `BaseActivity`, plus a shared list of contexts.
 * `getInstance` is synchronized, so the lazy single instance is created once.
 */
package com.framework.core.base;

import android.content.Context;

import com.framework.core.log.AppLogger;

import java.util.ArrayList;

/**
 * 跟踪当前 Activity
 */
public class ActivityTracker {

	protected static AppLogger logger = AppLogger.getInstance();
	private ArrayList<Context> contexts = new ArrayList<Context>();
	private static ActivityTracker instance = null;
	private BaseActivity currentActivity;

	public static synchronized ActivityTracker getInstance() {
		if (instance == null) {
			instance = new ActivityTracker();
		}
		return instance;
	}

	public ArrayList<Context> getContexts() {
		return contexts;
	}


	/**
	 * 注册 当前的 Activity
	 */
	public void setCurrentActivity(Context context) {
		// A context that is not a `BaseActivity` leaves the previous value in place.
		if (context instanceof BaseActivity) {
			currentActivity = (BaseActivity) context;
		}

	}

}
