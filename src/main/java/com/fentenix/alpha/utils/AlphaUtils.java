package com.fentenix.alpha.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fentenix.alpha.AlphaDeviceInfo;
import com.fentenix.utils.SdkUtils;

import java.util.UUID;

public class AlphaUtils {

	/**
	 * Answers from the device through the context AlphaDeviceInfo.init stored; before init there
	 * is no network and no session.
	 */
	public static class Env {

		public static final SdkUtils.Network network = new SdkUtils.Network();
		private static AlphaSession session;

		/** The Android release, API level and VM, e.g. "Android 15 (API 35); Dalvik 2.1.0". */
		public static String getRuntimeInfo() {
			return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "); "
					+ System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
		}

		public static boolean isConnected() {
			return activeNetwork() != null;
		}

		public static boolean isMobile() {
			NetworkInfo info = activeNetwork();
			return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		}

		/** Null before init; afterwards the same session, with one random id, for the whole process. */
		public static synchronized AlphaSession getSession() {
			if (session == null && AlphaDeviceInfo.getInstance().getContext() != null) {
				session = new AlphaSession(UUID.randomUUID().toString());
			}
			return session;
		}

		private static NetworkInfo activeNetwork() {
			ConnectivityManager cm = (ConnectivityManager) AlphaDeviceInfo.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected() ? info : null;
		}
	}
}
