/*
 * Common base for the app's activities. Each instance adds itself to `ActivityRegistry` in
 * `onCreate` and removes itself in `onDestroy`. It reports itself to `ActivityTracker` on every
 * `onResume` and logs each lifecycle step. A handler built with the activity passes posted
 * messages to the two abstract methods, so subclasses receive results in `handleResult` and
 * commands in `handleCommand`. The options menu is always reported as created without adding
 * items.
 */
package com.framework.core.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.framework.core.activity.manager.ActivityCallback;
import com.framework.core.activity.manager.ActivityRegistry;
import com.framework.core.log.AppLogger;

/**
 * 抽取各个Activity的一些公共代码。
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, ActivityCallback {

	protected AppLogger logger = AppLogger.getInstance();
	protected Context activityContext;
	protected ActivityTracker activityTracker = ActivityTracker.getInstance();
	protected final String paramKey = "string_param";
	protected final String wparamKey = "string_wparam";
	protected final String dwparamKey = "string_dwparam";
	/**
	 * Created during field initialization, so it uses the looper of the thread that constructs the
	 * activity.
	 */
	protected Handler handler = new ActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.debug("--onCreate ---Current Activity ==" + BaseActivity.this);
		ActivityRegistry.getInstance().add(BaseActivity.this);

	}

	@Override
	protected void onPause() {
		logger.debug("--onPause ---Current Activity ==" + BaseActivity.this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		logger.debug("--onResume ---Current Activity ==" + BaseActivity.this);
		// Runs on every return to the foreground, so the tracker points at the most recently
		// resumed activity.
		activityTracker.setCurrentActivity(BaseActivity.this);
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		logger.debug("onPrepareOptionsMenu------------->");
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 定义两个抽象方法 handleResult、handleCommand，子类继承BaseActicity时必须要继承这两个方法
	 */
	protected abstract void handleResult(int arg1, int arg2, String result);

	protected abstract void handleCommand(int what);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		logger.debug("--onDestroy ---Current Activity ==" + BaseActivity.this);
		// Drops `activityContext` from the tracker's list and this activity from the registry
		// before the framework tears it down.
		activityTracker.getContexts().remove(activityContext);
		ActivityRegistry.getInstance().remove(BaseActivity.this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
