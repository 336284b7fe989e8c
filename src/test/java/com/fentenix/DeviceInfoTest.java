/*
 * Checks the DeviceInfo singleton first with no context, where it must answer with fixed defaults,
 * and then after init with the Robolectric application. The network answers come from a shadowed
 * ConnectivityManager whose active network the test swaps between calls, so the channel must be
 * read live rather than kept from init.
 */
package com.fentenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	// One method: the singleton keeps its context for the whole sandbox.
	@Test
	public void answersFromDeviceBeforeAndAfterInit() {
		DeviceInfo info = DeviceInfo.getInstance();
		// Before init every lookup falls back: empty channel, version and IP, and N/A for the
		// device id.
		assertEquals("", DeviceInfo.getChannel());
		assertEquals("", DeviceInfo.getVersion());
		assertEquals("", info.getIp());
		assertEquals("N/A", info.getDeviceId());

		Context app = RuntimeEnvironment.getApplication();
		info.init(app);
		assertEquals("2.0", DeviceInfo.getVersion());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		// Reading the channel again after each swap shows it follows the network's type name at
		// call time.
		assertEquals("MOBILE", DeviceInfo.getChannel());
		shadowOf(cm).setActiveNetworkInfo(connected(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals("WIFI", DeviceInfo.getChannel());

		// With no active network, both the channel and the IP fall back to empty strings.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", DeviceInfo.getChannel());
		assertEquals("", info.getIp());
	}

	private static NetworkInfo connected(int type, String name) {
		// Arguments are detailed state, network type, subtype 0, available true and plain state,
		// giving a connected network.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(network, "mTypeName", name); // as a device names it
		return network;
	}
}
