/*
 * Connectivity checks built on NetworkUtil's managers; isNetworkConnected runs the same test as
 * isNetworkAvailable.
 */
package com.pelvoza.wifihelper.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;

public class NetworkUtils {
	/** The gateway Android gives the clients of a phone's hotspot: 192.168.43.1, as DhcpInfo holds it. */
	private static final int HOTSPOT_GATEWAY = (1 << 24) | (43 << 16) | (168 << 8) | 192;

	/** Whether the Wi-Fi network this phone is on is another phone's hotspot. */
	public static boolean isHotspotConnected(Context context) {
		DhcpInfo dhcp = NetworkUtil.wifiManager(context).getDhcpInfo();
		// This needs both an active Wi-Fi connection and that exact gateway, and a missing
		// DhcpInfo gives false. The constant puts the first octet in the lowest byte: 192 in bits
		// 0-7 and 1 in bits 24-31.
		return NetworkUtil.isWifiConnected(context) && dhcp != null && dhcp.gateway == HOTSPOT_GATEWAY;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Any connected network type counts, and no active network gives false.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static void setWifiEnabled(Context context, boolean enabled) {
		NetworkUtil.wifiManager(context).setWifiEnabled(enabled);
	}
}
