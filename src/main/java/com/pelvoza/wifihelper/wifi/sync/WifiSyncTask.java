/*
 * Reads the saved network list on the caller's thread, then builds and uploads the backup on a new
 * thread. Each network becomes an object with ssid, bssid, pwd and security, and the request body
 * pairs the list with the device's udid. The handler gets message what 0 with a Boolean once per
 * start, whether or not the upload worked. isRoot is separate from the upload and only tests for
 * su binaries.
 */
package com.pelvoza.wifihelper.wifi.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.util.LogUtils;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
import com.pelvoza.wifihelper.wifi.util.SsidUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Backs up the phone's saved networks (with a BSSID, WEP left out), with the passwords this app
 * stored, to the app's server for this device. Posts a Boolean (success) to the handler.
 */
public class WifiSyncTask {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

	private final Context context;
	private volatile Handler handler;

	public WifiSyncTask(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Whether a root shell (su) is installed. */
	public boolean isRoot() {
		// This only checks that a file exists at one of the known paths; it never runs su.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public void start() {
		final List<WifiConfiguration> configs = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks();
		new Thread("WifiSyncTask") {
			@Override
			public void run() {
				boolean success = false;
				try {
					SharedPreferences passwords = AccessPoint.passwords(context);
					JSONArray networks = new JSONArray();
					// If WifiManager returns no list, the upload still goes out, with an empty
					// networks array.
					if (configs != null) {
						for (WifiConfiguration config : configs) {
							int security = SecurityHelper.getSecurity(config);
							if (TextUtils.isEmpty(config.BSSID) || security == SecurityHelper.WEP) {
								continue;
							}
							// Quoted SSIDs lose their quotes, and a null result is sent as "".
							String ssid = SsidUtils.formatSsid(config.SSID);
							JSONObject network = new JSONObject();
							network.put("ssid", ssid == null ? "" : ssid);
							network.put("bssid", config.BSSID);
							// A network this app never stored a password for is sent with an empty
							// pwd.
							network.put("pwd", passwords.getString(config.BSSID, ""));
							network.put("security", security);
							networks.put(network);
						}
					}
					JSONObject body = new JSONObject();
					body.put("udid", AppSession.getInstance().getDeviceInfo().getUdid());
					body.put("networks", networks);
					// Only a reply that carries a count counts as success. Any exception skips
					// this line and leaves success false.
					success = HttpClient.post(context, "sync/upload", body).has("count");
				} catch (Exception e) {
					LogUtils.warn("WifiSyncTask", "backup failed: " + e);
				}
				Handler target = handler;
				if (target != null) {
					target.obtainMessage(0, Boolean.valueOf(success)).sendToTarget();
				}
			}
		}.start();
	}
}
