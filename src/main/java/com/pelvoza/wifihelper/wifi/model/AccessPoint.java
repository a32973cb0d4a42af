/*
 * Holds one network's scan and configuration data and manages its password. The password comes
 * either from the app's private SharedPreferences, keyed by BSSID, or from the app's server in the
 * background.
 */
package com.pelvoza.wifihelper.wifi.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONObject;

/**
 * A Wi-Fi network as the app shows it. security: 0 open, 2 WPA, 3 WEP.
 */
public class AccessPoint {
	private static final String PASSWORDS = "wifi_passwords";

	public String ssid;
	public String bssid;
	public String pwd;
	public int security;
	public int networkId = -1;
	public int mRssi;
	public WifiConfiguration mConfig;

	/** Takes the password this app stored for the network, if any. */
	public void loadPassword(Context context) {
		String stored = passwords(context).getString(bssid, null);
		if (stored != null) {
			pwd = stored;
		}
	}

	public void savePassword(Context context) {
		// commit writes synchronously. Passwords stored here are the ones WifiSyncTask uploads.
		passwords(context).edit().putString(bssid, pwd).commit();
	}

	public static SharedPreferences passwords(Context context) {
		return context.getSharedPreferences(PASSWORDS, Context.MODE_PRIVATE);
	}

	/** Asks the app's server in the background for a password shared for this BSSID. */
	public void queryPassword(final Context context) {
		if (bssid == null) {
			return;
		}
		// The result lands in pwd later with no callback, so callers must read the field again. A
		// reply without a "pwd" key leaves the current value, and any failure is only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject result = HttpClient.get(context, "wifi/password?bssid=" + Uri.encode(bssid));
					if (result.has("pwd")) {
						pwd = result.getString("pwd");
					}
				} catch (Exception e) {
					LogUtils.warn("AccessPoint", "password query failed: " + e);
				}
			}
		}.start();
	}
}
