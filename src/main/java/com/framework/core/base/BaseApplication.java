/*
 * Application base that logs creation and termination, then defers to the framework; Android calls
 * `onTerminate` only in emulated processes.
 */
package com.framework.core.base;

import android.app.Application;

import com.framework.core.log.AppLogger;

public  abstract class BaseApplication extends Application{

	protected AppLogger logger = AppLogger.getInstance();

	@Override
	public void onCreate() {
		logger.info("=======BaseApplication onCreate======");
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		logger.info("=======BaseApplication onTerminate======");
		super.onTerminate();
	}

}
