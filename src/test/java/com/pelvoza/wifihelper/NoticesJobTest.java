package com.pelvoza.wifihelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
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
import java.util.Collections;

/** Issue 13: Wi-Fi state notices and the status notification, with WifiService running. */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start(8765);
		Robolectric.buildService(WifiService.class).create();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void connectedNoticeShowsShortNameAndGoesAfterThreeSeconds() throws Exception {
		Thread.sleep(3100); // earlier notices' 3 s timers cancel in the shared notification state
		connectTo("HomeNetwork12345", "02:00:00:00:00:99");
		networkState(true);
		assertEquals("Connected: HomeNetwor...", notice().tickerText.toString());
		long start = System.currentTimeMillis();
		while (notice() != null && System.currentTimeMillis() - start < 6000) {
			Thread.sleep(50);
		}
		assertNull(notice());
		assertTrue(System.currentTimeMillis() - start > 2500);
	}

	@Test
	public void disconnectNoticeShowsOnceAndWifiOffShowsNothing() {
		networkState(true);
		nm.cancelAll();
		networkState(false);
		assertEquals(app.getString(R.string.notification_disconnect_network), notice().tickerText.toString());
		nm.cancelAll();
		networkState(false);
		assertNull(notice());
		wifi.setWifiEnabled(false);
		networkState(true);
		networkState(false);
		assertNull(notice());
	}

	@Test
	public void connectivityChangesSetTheStatusNotification() throws Exception {
		connectivity(null);
		assertEquals(app.getString(R.string.notification_wifi_start), status(R.id.wifi_notification_status));
		ScanResult found = new ScanResult();
		found.BSSID = "02:00:00:00:00:07";
		shadowOf(wifi).setScanResults(Collections.singletonList(found));
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(app.getString(R.string.notification_wifi_find), status(R.id.wifi_notification_status));

		connectivity(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		assertEquals(app.getString(R.string.notification_wifi_start), status(R.id.wifi_notification_status));

		NetworkInfo onWifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		connectTo("Corner-Cafe", "02:1a:11:00:00:01"); // shared on the server
		connectivity(onWifi);
		awaitStatus(R.string.notification_nochance_open_wifi);
		assertEquals("Connected to Corner-Cafe", status(R.id.wifi_notification_connect_status));
		connectTo("Attic", "02:00:00:00:00:42"); // not shared yet
		connectivity(onWifi);
		awaitStatus(R.string.notification_chance_open_wifi);
	}

	@Test
	public void findNeedsWifiOnNotConnectedAndScanResults() {
		WifiNotificationManager manager = WifiNotificationManager.getInstance();
		shadowOf(cm).setActiveNetworkInfo(null);
		manager.notifyIfWifiFound(app);
		assertNull(status(R.id.wifi_notification_status));
		shadowOf(wifi).setScanResults(Collections.singletonList(new ScanResult()));
		wifi.setWifiEnabled(false);
		manager.notifyIfWifiFound(app);
		assertNull(status(R.id.wifi_notification_status));
		wifi.setWifiEnabled(true);
		manager.notifyIfWifiFound(app);
		assertEquals(app.getString(R.string.notification_wifi_find), status(R.id.wifi_notification_status));
	}

	@Test
	public void notificationsOffPostsNoStatusNotification() {
		SettingsPrefs.setNotificationEnabled(app, false);
		connectivity(null);
		assertNull(status(R.id.wifi_notification_status));
	}

	private void connectTo(String ssid, String bssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void networkState(boolean connected) {
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
				: DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
		app.sendBroadcast(intent);
		shadowOf(getMainLooper()).idle();
	}

	private void connectivity(NetworkInfo active) {
		shadowOf(cm).setActiveNetworkInfo(active);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(getMainLooper()).idle();
	}

	private Notification notice() {
		return shadowOf(nm).getNotification(R.id.notification_show_wifi_status);
	}

	/** A text of the status notification, or null when none is posted. */
	private String status(int viewId) {
		Notification n = shadowOf(nm).getNotification(R.id.notification_under_service_title);
		if (n == null) {
			return null;
		}
		View view = n.contentView.apply(app, new FrameLayout(app));
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}

	private void awaitStatus(int stringRes) throws InterruptedException {
		String expected = app.getString(stringRes);
		for (int i = 0; i < 100 && !expected.equals(status(R.id.wifi_notification_status)); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(expected, status(R.id.wifi_notification_status));
	}
}
