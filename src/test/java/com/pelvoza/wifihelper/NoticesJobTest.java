/*
 * Checks the Wi-Fi notices raised by the service created in setUp, driven by system broadcasts and
 * shadowed Wi-Fi and connectivity state, with a local backend on port 8765. One test covers the
 * short-lived connected and disconnected ticker notice. The other follows the text of the ongoing
 * status notification as connectivity, scan results and the shared state of the network change.
 * Each broadcast helper idles the main looper afterwards, so receivers have run before anything is
 * asserted.
 */
package com.pelvoza.wifihelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.logical.WifiService;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticesJobTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * A field initializer, so a new server is up for each test instance before setUp runs, and
	 * tearDown stops it.
	 */
	private final BackendServer server = BackendServer.start(8765);

	@Before
	public void setUp() {
		Robolectric.buildService(WifiService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void networkStateNoticesShowConnectedBrieflyAndDisconnectOnce() throws Exception {
		connectTo("HomeNetwork12345", null);
		networkState(true);
		Thread.sleep(2500);
		// The 16-character SSID is expected cut to its first ten characters plus three dots.
		assertEquals("Connected: HomeNetwor...", notice().tickerText.toString());
		Thread.sleep(2000);
		// Two seconds later the connected notice is expected to be gone on its own.
		assertNull(notice());
		networkState(false);
		assertEquals(app.getString(R.string.notification_disconnect_network), notice().tickerText.toString());
		nm.cancelAll();
		// A second disconnect after the notice was cleared must not raise it again.
		networkState(false);
		assertNull(notice());
		// With Wi-Fi turned off, even a connected broadcast raises no notice.
		wifi.setWifiEnabled(false);
		networkState(true);
		assertNull(notice());
	}

	@Test
	public void connectivityChangesSetTheStatusNotification() throws Exception {
		connectivity(null);
		awaitStatus(R.string.notification_wifi_start);
		// This first check runs with no scan results at all.
		WifiNotificationManager.getInstance().notifyIfWifiFound(app);
		shadowOf(wifi).setScanResults(List.of(new ScanResult()));
		wifi.setWifiEnabled(false);
		WifiNotificationManager.getInstance().notifyIfWifiFound(app);
		awaitStatus(R.string.notification_wifi_start); // no scan results, then Wi-Fi off: no FIND
		wifi.setWifiEnabled(true);
		// Advances the looper clock two minutes, so a delayed or repeating scan check can run with
		// Wi-Fi back on and one scan result present.
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		awaitStatus(R.string.notification_wifi_find);
		connectivity(ConnectivityManager.TYPE_MOBILE);
		awaitStatus(R.string.notification_wifi_start);
		connectTo("Corner-Cafe", "02:1a:11:00:00:01"); // shared on the server
		connectivity(ConnectivityManager.TYPE_WIFI);
		// Connecting to a network the backend already lists gives the no-chance status, and the
		// connect line names the SSID.
		awaitStatus(R.string.notification_nochance_open_wifi);
		assertEquals("Connected to Corner-Cafe", status(R.id.wifi_notification_connect_status));
		connectTo("Attic", "02:00:00:00:00:42"); // not shared yet
		connectivity(ConnectivityManager.TYPE_WIFI);
		awaitStatus(R.string.notification_chance_open_wifi);
		// With notifications turned off, losing connectivity leaves the last status text
		// unchanged.
		SettingsPrefs.setNotificationEnabled(app, false);
		connectivity(null);
		awaitStatus(R.string.notification_chance_open_wifi);
	}

	private void connectTo(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * Broadcasts a Wi-Fi NetworkInfo in the network-state extra, marked connected or disconnected.
	 */
	private void networkState(boolean connected) {
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, connected)));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Null means no active network; otherwise a connected network of the given type is set before
	 * CONNECTIVITY_ACTION is sent.
	 */
	private void connectivity(Integer type) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type == null ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, true));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(getMainLooper()).idle();
	}

	private Notification notice() {
		return shadowOf(nm).getNotification(R.id.notification_show_wifi_status);
	}

	/**
	 * Inflates the status notification's RemoteViews into a throwaway FrameLayout and reads one
	 * TextView from it.
	 */
	private String status(int viewId) {
		return ((TextView) shadowOf(nm).getNotification(R.id.notification_under_service_title).contentView.apply(app,
				new FrameLayout(app)).findViewById(viewId)).getText().toString();
	}

	/**
	 * Polls up to 100 times at 50 ms, idling the main looper, then asserts, so a status that never
	 * arrives fails after about five seconds.
	 */
	private void awaitStatus(int stringRes) throws Exception {
		for (int i = 0; i < 100 && !app.getString(stringRes).equals(status(R.id.wifi_notification_status)); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(app.getString(stringRes), status(R.id.wifi_notification_status));
	}
}
