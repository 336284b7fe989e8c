package com.fentenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fentenix.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SdkUtils {

	/**
	 * Answers from the device through the context DeviceInfo.init stored; before init there is no
	 * network, no result and an empty version.
	 */
	public static class Env {

		public static final Network network = new Network();

		/** Null while no network is connected (or before init). */
		public static SdkResult getResult() {
			NetworkInfo info = activeNetwork();
			return info == null ? null : new SdkResult(info.getTypeName());
		}

		/** The application's versionName, or "" when it is unknown. */
		public static String getVersion() {
			Context context = DeviceInfo.getInstance().getContext();
			if (context == null) {
				return "";
			}
			try {
				String name = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				return name == null ? "" : name;
			} catch (Exception e) {
				SdkLog.info("get version fail" + e.toString());
				return "";
			}
		}

		public static boolean isConnected() {
			return activeNetwork() != null;
		}

		public static boolean isMobile() {
			NetworkInfo info = activeNetwork();
			return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		}

		private static NetworkInfo activeNetwork() {
			ConnectivityManager cm = (ConnectivityManager) DeviceInfo.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected() ? info : null;
		}
	}

	public static class Network {

		/**
		 * Returns the first IPv4 address of any interface that is up and not loopback, or null
		 * when there is none.
		 */
		public String getIpAddress() {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en != null && en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					if (!intf.isUp() || intf.isLoopback()) continue;
					for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
						InetAddress addr = addrs.nextElement();
						if (addr instanceof Inet4Address) {
							return addr.getHostAddress();
						}
					}
				}
			} catch (SocketException e) {
				SdkLog.info("get ip address fail" + e.toString());
			}
			return null;
		}
	}
}
