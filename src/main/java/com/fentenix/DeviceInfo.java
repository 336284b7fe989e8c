/*
 * Keeps one shared holder of device and network facts for the SDK. `init` stores the application
 * context, and the getters then read the phone service, Android settings, `Build` fields and
 * network interfaces. The device id, Wi-Fi address, model and release are cached in fields after
 * the first non-null value. Receiver registration and service lookups are forwarded through the
 * stored context and yield null before `init`. The holder also carries a token and a list of
 * arbitrary objects.
 */
package com.fentenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fentenix.utils.SdkLog;
import com.fentenix.utils.SdkResult;
import com.fentenix.utils.SdkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class DeviceInfo {
	
	/**
	 * `volatile` makes the double-checked creation in `getInstance` publish a fully built object
	 * to other threads.
	 */
	private static volatile DeviceInfo instance = null;
	public static final String tag = DeviceInfo.class.getSimpleName();
	private Context context;
	private String deviceId;
	private String ipAddress;
	private String model;
	private String release;
	public int counter = 0;
	public ArrayList objects;
	public String token = "";
	public String data = "";
	private String cachedId = null;
	
	/**
	 * The second null check, made inside the class lock, stops two threads that both saw null from
	 * each building an instance.
	 */
	public static DeviceInfo getInstance() {
		if(instance == null) {
			synchronized (DeviceInfo.class) {
				if(instance == null) {
					instance = new DeviceInfo();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns an empty string while the environment has no result yet.
	 */
	public static String getChannel() {
		SdkResult ret = SdkUtils.Env.getResult();
		if(ret != null)
		{
			return ret.getChannel().getId();
		}
		return "";
	}
	
	public static String getVersion() {
		return SdkUtils.Env.getVersion();
	}
	
	/**
	 * Before `init` nothing is registered and null is returned.
	 */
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

	/**
	 * Keeps the application context so the holder does not pin the caller's activity. The list is
	 * created only once, so repeated calls keep earlier objects. `addObject` must not run before
	 * this, because it adds to the list without a null check.
	 */
	public final void init(Context context) {
        this.context = context.getApplicationContext();
        if(objects == null){
        	objects = new ArrayList();
        }
    }
	
	public final void addObject(Object obj){
		objects.add(obj);
	}
	
	public final Context getContext() {
        return context;
    }
	
	public final void setToken(String tk){
		token = tk;
	}
	
	/**
	 * Before `init` the service lookup is null, so `tm.getDeviceId()` throws. The catch then
	 * stores "N/A", and that value stays cached for the life of the instance. A null id from the
	 * service is not cached, so the next call asks again.
	 */
	public final String getDeviceId() {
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
    		SdkLog.info("get device id fail" + e.toString());
    	}
		
		return deviceId;
	}
	
	/**
	 * Not connected gives "". Connected but not mobile gives the wlan0 address. Mobile gives the
	 * address reported by the environment's network object.
	 */
	public final String getIp() {
		if (SdkUtils.Env.isConnected()) {
			if (!SdkUtils.Env.isMobile()) {
				return getWifiIp();
			}
			return SdkUtils.Env.network.getIpAddress();
		}
		return "";
	}
	
	/**
	 * Finds the interface whose display name is wlan0 and returns its first IPv4 address, skipping
	 * IPv6 ones. The first hit is cached and returned on later calls even if the address changes.
	 * Returns null when nothing matches or listing the interfaces fails.
	 */
	private String getWifiIp() {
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
	
	public final String getModel() {
		if(model != null) {
			return model;
		}
		
		// `Build` values do not change while the process runs, so reading this once is enough.
		model = Build.MODEL;
		
		return model;
	}
	
	public final String getReleaseVersion() {
		if(release != null) {
			return release;
		}
		
		release = Build.VERSION.RELEASE;
		
		return release;
	}
	
	/**
	 * Returns "" both before `init` and when the setting is null.
	 */
	public final String getAndroidId() {
		if (context != null) {
			String androidId = Settings.System.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return (androidId == null) ? "" : androidId;
		}
		return "";
	}
	
	public final String getToken(){
		return this.token;
	}

	/**
	 * Returns null when `init` never created the list or it is empty; otherwise returns the
	 * earliest added object.
	 */
	public final Object getFirstObject(){
		if(objects != null && objects.size() > 0){
			return objects.get(0);
		}
		return null;
	}

}
