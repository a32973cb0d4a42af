/*
 * Checks the phone's Wi-Fi state and switches its hotspot off, reaching hidden WifiManager methods
 * by reflection. Every manager comes from wifiManager, which NetworkUtils also uses.
 */
package com.pelvoza.wifihelper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class NetworkUtil {

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only when the active network is connected and is Wi-Fi; no active network gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isCurrentNetwork(WifiManager wifiManager, int networkId) {
		// A networkId of -1 is rejected first, so it never matches a connection that also reports
		// -1.
		return networkId != -1 && wifiManager.getConnectionInfo() != null
				&& wifiManager.getConnectionInfo().getNetworkId() == networkId;
	}

	/** Whether this phone's own hotspot is on (a hidden WifiManager method; false where it is missing). */
	public static boolean isWifiApEnabled(Context context) {
		try {
			// Any failure, including a missing method or a null result that cannot be unboxed,
			// falls through to false.
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager(context));
		} catch (Exception e) {
			return false;
		}
	}

	/** Turns the hotspot off and Wi-Fi back on. */
	public static void restoreWifi(Context context) {
		WifiManager wifiManager = wifiManager(context);
		try {
			WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifiManager, null, false);
		} catch (Exception e) {
			LogUtils.warn("NetworkUtil", "cannot stop the hotspot: " + e);
		}
		// This runs even when the hotspot could not be stopped, so Wi-Fi is always asked to turn
		// on.
		wifiManager.setWifiEnabled(true);
	}

	static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
