/*
 * Checks the AlphaDeviceInfo singleton and the AlphaUtils.Env network helpers before and after
 * init with the Robolectric application. Before init no context exists, so session id and address
 * are empty and the network reads as disconnected, while the runtime text needs only Build values.
 */
package com.fentenix.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.fentenix.alpha.utils.AlphaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlphaDeviceInfoTest {

	// One method: the singleton keeps its context for the whole sandbox.
	@Test
	public void answersFromDeviceBeforeAndAfterInit() {
		AlphaDeviceInfo info = AlphaDeviceInfo.getInstance();
		assertEquals("", info.getSessionId());
		assertEquals("", info.getAddress());
		assertFalse(AlphaUtils.Env.isConnected());
		assertTrue(AlphaDeviceInfo.getRuntimeInfo().startsWith("Android " + Build.VERSION.RELEASE + " (API "));

		Context app = RuntimeEnvironment.getApplication();
		info.init(app);
		// Robolectric's default active network is a connected mobile one, so both checks hold once
		// init supplies a context.
		assertTrue(AlphaUtils.Env.isConnected());
		assertTrue(AlphaUtils.Env.isMobile());
		String id = info.getSessionId();
		// A 36-character id that comes back unchanged on the next call: it is made once and kept.
		assertEquals(36, id.length());
		assertEquals(id, info.getSessionId());

		// Clearing the active network turns the mobile check off and empties the address.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(AlphaUtils.Env.isMobile());
		assertEquals("", info.getAddress());
	}
}
