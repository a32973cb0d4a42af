/*
 * onCreate registers WifiStateReceiver for network-state and connectivity broadcasts, and
 * onDestroy removes it. The receiver calls back into onWifiConnected and onConnectivityChanged and
 * uses the package-private fields. On connect, a worker thread asks the server whether it already
 * holds the network's password, and the chosen notice is posted on the main thread.
 * networkCheckHandler carries the delayed recheck.
 */
package com.pelvoza.wifihelper.logical;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.notification.NotificationAction;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.util.LogUtils;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
import com.pelvoza.wifihelper.wifi.util.SsidUtils;

import java.util.List;

/**
 * Started by the main screen: follows Wi-Fi and connectivity changes through WifiStateReceiver and
 * keeps the status notification current.
 */
public class WifiService extends Service {
	private static final String TAG = "WifiService";

	/**
	 * Package-private so the receiver can use it. It is set in onCreate before the receiver is
	 * registered.
	 */
	WifiManager wifiManager;
	/**
	 * Set at start while Wi-Fi is already connected: the network-state broadcast replayed on
	 * registration repeats what the user knows, so it shows no notice.
	 */
	boolean skipConnectNotification;
	/** Message 0 rechecks the network; it is sent 2 minutes after a change left no Wi-Fi. */
	final Handler networkCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				WifiNotificationManager.getInstance().notifyIfWifiFound(WifiService.this);
			}
		}
	};
	private final Handler mainHandler = new Handler();
	private WifiStateReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Read before registering, because registration replays the sticky network-state broadcast
		// at once.
		skipConnectNotification = NetworkUtil.isWifiConnected(this);
		receiver = new WifiStateReceiver(this);
		IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// Drops a pending recheck so it cannot fire after the service is gone.
		networkCheckHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts CONNECT_SHARE while the connected network's password can still be shared, and
	 * CONNECT_NO_SHARE with its SSID when it is open or the server already holds its password.
	 */
	void onWifiConnected(final Context context) {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return;
		}
		final String ssid = SsidUtils.formatSsid(info.getSSID());
		final String bssid = info.getBSSID();
		// Decided from the last scan. A BSSID missing from the scan counts as not open, so it goes
		// on to the server check.
		final boolean open = isOpen(bssid);
		new Thread(TAG) {
			@Override
			public void run() {
				boolean shared = open;
				// With a null BSSID or a failed lookup, shared stays false, so the notice offers
				// sharing.
				if (!open && bssid != null) {
					try {
						// Uri.encode escapes the colons, so 00:11 is sent as 00%3A11.
						shared = HttpClient.get(context, "wifi/password?bssid=" + Uri.encode(bssid)).has("pwd");
					} catch (Exception e) {
						LogUtils.warn(TAG, "password check failed: " + e);
					}
				}
				// A reply that has a pwd field means the server knows the password, so there is
				// nothing to share.
				final NotificationAction action = shared ? NotificationAction.CONNECT_NO_SHARE
						: NotificationAction.CONNECT_SHARE;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						WifiNotificationManager.getInstance().showWifiNotification(context, action, ssid);
					}
				});
			}
		}.start();
	}

	/** Whether the last scan shows this BSSID as an open network. */
	private boolean isOpen(String bssid) {
		List<ScanResult> results = wifiManager.getScanResults();
		if (bssid != null && results != null) {
			for (ScanResult result : results) {
				// Letter case is ignored when matching, and the first matching scan result
				// decides.
				if (bssid.equalsIgnoreCase(result.BSSID)) {
					return SecurityHelper.getSecurity(result) == SecurityHelper.OPEN;
				}
			}
		}
		return false;
	}

	/** Off Wi-Fi with Wi-Fi on, a scan is asked for so the network recheck sees fresh results. */
	void onConnectivityChanged() {
		if (wifiManager.isWifiEnabled() && !NetworkUtil.isWifiConnected(this)) {
			wifiManager.startScan();
		}
	}
}
