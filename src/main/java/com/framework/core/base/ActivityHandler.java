/*
 * Routes messages to the owning activity. `what` 0 is a result whose non-empty `obj` text goes to
 * `handleResult` with `arg1` and `arg2`; any other `what` goes to `handleCommand`.
 */
package com.framework.core.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ActivityHandler extends Handler {

	final BaseActivity activity;

	ActivityHandler(BaseActivity activity) {
		this.activity = activity;

	}

	@Override
	public void handleMessage(Message msg) {
		// what 为 0 时表示结果消息，其余为命令
		if (msg.what == 0) {
			String result = msg.obj.toString();
			if (!TextUtils.isEmpty(result)) {
				activity.handleResult(msg.arg1, msg.arg2, result);
			}

		} else {
			activity.handleCommand(msg.what);
		}
	}

}
