/*
 * Checks two BaseActivity duties through a Probe subclass that records its callbacks: how the
 * handler dispatches messages, and how the activity is tracked by the ActivityRegistry singleton
 * over its lifecycle.
 */
package com.framework.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Message;
import android.view.View;

import com.framework.core.activity.manager.ActivityRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	public static class Probe extends BaseActivity {
		final List<String> calls = new ArrayList<String>();

		@Override
		protected void handleResult(int arg1, int arg2, String result) {
			calls.add("result " + arg1 + " " + arg2 + " " + result);
		}

		@Override
		protected void handleCommand(int what) {
			calls.add("command " + what);
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Test
	public void routesMessagesByWhat() {
		Probe a = Robolectric.buildActivity(Probe.class).create().get();
		// what 0 with a non-empty string is routed to handleResult with arg1, arg2 and the text.
		a.handler.handleMessage(Message.obtain(null, 0, 1, 2, "ok"));
		// The same what with an empty string produces no call, which is why the list has only two
		// entries.
		a.handler.handleMessage(Message.obtain(null, 0, 3, 4, ""));
		// Any other what goes to handleCommand.
		a.handler.handleMessage(Message.obtain(null, 7));
		assertEquals("[result 1 2 ok, command 7]", a.calls.toString());
	}

	@Test
	public void registryHoldsActivityFromCreateToDestroy() {
		ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class);
		Probe a = controller.create().start().resume().get();
		// add returns false for an activity already held, showing that onCreate registered it.
		assertFalse(ActivityRegistry.getInstance().add(a)); // already held
		controller.pause().stop().destroy();
		// remove returns false after destroy, showing that destroy already dropped it.
		assertFalse(ActivityRegistry.getInstance().remove(a)); // already gone
	}
}
