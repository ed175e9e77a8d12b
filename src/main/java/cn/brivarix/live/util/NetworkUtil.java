/*
 * Answers connectivity questions for the app through the platform ConnectivityManager, WifiManager
 * and TrafficStats services. All methods are static and keep no state. Lookup failures are turned
 * into a negative result such as false, NetworkStatus.none, "unknow" or 0.
 */
package cn.brivarix.live.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.brivarix.live.constants.NetworkStatus;
import cn.brivarix.live.main.MainApplication;

public class NetworkUtil {
	public interface NET_TYPE {
		int TYPE_WIFI = 0;
		int TYPE_4G = 1;
		int TYPE_3G = 2;
		int TYPE_2G = 3;
	}

	public static boolean connected(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// Tests whether the active network is available, not whether it is connected. A
				// null active network or any exception yields false.
				connected = info != null && info.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connected;
	}

	public static boolean isWifi(Context context) {
		boolean isWifi = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// Only the active network counts, so wifi that is associated while another network
				// is active gives false.
				isWifi = info != null
						&& info.getType() == ConnectivityManager.TYPE_WIFI;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isWifi;
	}

	// 获取当前网络状态
	public static int getNetState() {
		// The int returned is whatever MainApplication.transformStatus maps the status of the
		// application context to.
		return MainApplication.transformStatus(getNetworkState(MainApplication.get()));
	}

	/**
	 * 获取网络状态：wifi、移动网络或无网络
	 */
	public static NetworkStatus getNetworkState(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi is checked first, so when both wifi and mobile are up the result is wifi. A
		// CONNECTING state already counts as up.
		NetworkInfo wifiInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State state = wifiInfo == null ? null : wifiInfo.getState();
		if (State.CONNECTED == state || State.CONNECTING == state) {
			return NetworkStatus.wifi;
		}
		try {
			// getNetworkInfo returns null for a type the device lacks. The resulting exception is
			// swallowed, so the method falls through to none.
			state = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (State.CONNECTED == state || State.CONNECTING == state) {
				return NetworkStatus.mobile;
			}
		} catch (Exception exception) {
		}
		return NetworkStatus.none;
	}

	/**
	 * 获取当前连接网络wifi名字
	 * @return wifi名字
	 */
	public static String getWifiSSID(){
		String SSID = "";
		WifiManager wifi = (WifiManager) MainApplication.get().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		NetworkInfo wifiInfo = ((ConnectivityManager)MainApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// The name is kept only while wifi is CONNECTED. Any other state, and an empty name, ends
		// as "unknow".
		if (wifiInfo != null && wifiInfo.getState() == State.CONNECTED && info.getSSID()!=null){
			SSID = info.getSSID();
		}
		SSID = TextUtils.isEmpty(SSID) ? "unknow" : SSID;
		return SSID;
	}

	//获取本应用的上传流量
	public static int getTotalUploadBytes() {
		long uploadbytes = 0;
		int id = MainApplication.get().getApplicationInfo().uid;
		// These are the bytes sent by this app's uid since boot. A negative value, which the
		// platform returns when counting is unsupported, is reported as 0.
		long uidTxBytes = TrafficStats.getUidTxBytes(id);
		uploadbytes = uidTxBytes <=0? 0 :uidTxBytes;
		return (int)uploadbytes;
	}
}
