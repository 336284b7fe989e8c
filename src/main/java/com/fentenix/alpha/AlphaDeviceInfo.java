/*
 * Provides the alpha module's shared holder of device and network details. `init` stores the
 * application context, and the getters query the phone service, settings, `Build` and the wlan0
 * interface. Device id, Wi-Fi address, model and release are cached after the first non-null
 * value. Receiver registration and service lookups run through the stored context and give null
 * before `init`. Runtime info and the session id are read from the environment object.
 */
package com.fentenix.alpha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.alpha.utils.AlphaLog;
import com.fentenix.alpha.utils.AlphaSession;
import com.fentenix.alpha.utils.AlphaUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AlphaDeviceInfo {
	
	/**
	 * `volatile` so the lazily built instance is seen fully constructed by threads that skip the
	 * lock.
	 */
	private static volatile AlphaDeviceInfo instance = null;
	public static final String tag = AlphaDeviceInfo.class.getSimpleName();
	private Context context;
	private String deviceId;
	private String ipAddress;
	private String model;
	private String release;
	public int counter = 0;
	public String token = "";
	public String data = "";
	private String cachedId = null;
	
	/**
	 * Re-checks for null under the class lock so concurrent first calls create only one instance.
	 */
	public static AlphaDeviceInfo getInstance() {
		if(instance == null) {
			synchronized (AlphaDeviceInfo.class) {
				if(instance == null) {
					instance = new AlphaDeviceInfo();
				}
			}
		}
		return instance;
	}
	
	public static String getRuntimeInfo() {
		return AlphaUtils.Env.getRuntimeInfo();
	}
	
	public final Intent registerReceiver(BroadcastReceiver receiver,IntentFilter filter) {
		if (context != null) {
			return context.registerReceiver(receiver, filter);
		} else {
			return null;
		}
	}

	public final Object getSystemService(String what) {
		if (context != null) {
			return context.getSystemService(what);
		} else {
			return null;
		}
	}

	public void init(Context context) {
        this.context = context.getApplicationContext();
    }
	
	public Context getContext() {
        return context;
    }
	
	public void setToken(String tk){
		token = tk;
	}
	
	/**
	 * Any exception here fixes the cached id at "N/A" for good. That includes the one thrown when
	 * the service is null before `init`. A null result is not stored, so it is retried on the next
	 * call.
	 */
	public String getDeviceId() {
		if(deviceId != null){
			return deviceId;
		}
		
		//获取IMEI
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try{
			deviceId = tm.getDeviceId();
    	}catch(Exception e) {
    		//没有获得设备ID，则返回"N/A"
    		deviceId = "N/A";
    		AlphaLog.info(tag, "get device id fail" + e.toString());
    	}
		
		return deviceId;
	}
	
	/**
	 * Returns the first IPv4 address of the wlan0 interface and caches it, so later calls skip the
	 * scan. Returns null when no such address exists or listing interfaces throws.
	 */
	public String getIp() {
		String ip = null;
		if(ipAddress != null){
			return ipAddress;
		}
		
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
			    if(intf.getDisplayName().equals("wlan0")){
			    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
			        InetAddress inetAddress = enumIpAddr.nextElement();
			        if (!(inetAddress instanceof Inet4Address)) continue;
			        ip = inetAddress.getHostAddress();
			        ipAddress = ip;
		        	return ip;
			    }
			  }
			}
		}catch (SocketException e) {
			Log.e(tag, "getHardwareAddress fail", e);
		}
		
		return ip;
	}
	
	/**
	 * The Wi-Fi path is used only when connected and not on mobile; mobile uses the environment's
	 * network address, and offline returns "".
	 */
	public String getAddress() {
		if (AlphaUtils.Env.isConnected()) {
			if (!AlphaUtils.Env.isMobile()) {
				return getIp();
			}
			return AlphaUtils.Env.network.getIpAddress();
		}
		return "";
	}
	
	/**
	 * Returns "" when the environment holds no session.
	 */
	public String getSessionId() {
		AlphaSession session = AlphaUtils.Env.getSession();
		if(session != null)
		{
			return session.getInfo().getId();
		}
		return "";
	}
	
	public String getModel() {
		if(model != null) {
			return model;
		}
		
		// Read once; `Build.MODEL` is fixed for the process.
		model = Build.MODEL;
		
		return model;
	}
	
	public String getReleaseVersion() {
		if(release != null) {
			return release;
		}
		
		release = Build.VERSION.RELEASE;
		
		return release;
	}
	
	public String getAndroidId() {
		if (context != null) {
			String androidId = Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A missing setting comes back as "", the same as before `init`.
			return (androidId == null) ? "" : androidId;
		}
		return "";
	}

}
