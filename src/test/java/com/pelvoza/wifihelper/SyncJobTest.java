package com.pelvoza.wifihelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.activity.WifiSyncActivity;
import com.pelvoza.wifihelper.widgets.dialog.ActionDialog;
import com.pelvoza.wifihelper.widgets.dialog.ResultDialog;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
	private BackendServer server;
	private Context app;
	private WifiSyncActivity sync;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.addNetwork(network("Home", "00:11:22:33:44:01", false));
		wifi.addNetwork(network("Home-5G", "00:11:22:33:44:01", false));
		wifi.addNetwork(network("Cafe", "00:11:22:33:44:02", false));
		wifi.addNetwork(network("Old", "00:11:22:33:44:03", true));
		AccessPoint.passwords(app).edit().putString("00:11:22:33:44:01", "secret12").commit();
		// an earlier backup of one of them
		JSONObject earlier = new JSONObject("{\"networks\":[{\"ssid\":\"Home\",\"bssid\":\"00:11:22:33:44:01\",\"pwd\":\"\",\"security\":2}]}");
		HttpClient.post(app, "sync/upload", earlier.put("udid", AppSession.getInstance().getDeviceInfo().getUdid()));

		SettingsPrefs.setDisclaimerAgreed(app);
		WifiHelperActivity main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		main.findViewById(R.id.sync).performClick();
		((GridView) main.findViewById(R.id.grid_wifi_helper)).performItemClick(null, 1, 1);
		sync = Robolectric.buildActivity(WifiSyncActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void countsComeFromThePhoneAndTheServerAndASyncUpdatesThem() throws Exception {
		assertEquals(count(2), text(R.id.synchronizeCount1));
		await(() -> text(R.id.synchronizeCount2).equals(count(1)));
		String lastTime = HttpClient.get(app, "sync/info?udid=" + AppSession.getInstance().getDeviceInfo().getUdid()).getString("lastTime");
		assertEquals(sync.getString(R.string.synchronizedCount2, lastTime), text(R.id.syncTime1));
		assertEquals(View.GONE, sync.findViewById(R.id.syncTime2).getVisibility());

		sync.findViewById(R.id.syncIcon).performClick();
		assertEquals(sync.getString(R.string.syncProgressTip), text(R.id.syncStatusTip));
		await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		assertEquals(sync.getString(R.string.syncSuccess), dialogText(R.id.message));
		await(() -> text(R.id.synchronizeCount2).equals(count(2)));
		assertEquals(sync.getString(R.string.syncTip), text(R.id.syncStatusTip));
	}

	@Test
	public void refusedOnAHotspotAndFailsWithoutTheServer() {
		ShadowDialog.reset();
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = (43 << 16) | (168 << 8) | 192 | (1 << 24);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setDhcpInfo(dhcp);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		sync.findViewById(R.id.syncIcon).performClick();
		assertEquals(sync.getString(R.string.synchronizeNotHotspot), ShadowToast.getTextOfLatestToast());
		assertEquals(sync.getString(R.string.syncTip), text(R.id.syncStatusTip));

		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		server.stop();
		sync.findViewById(R.id.syncIcon).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		assertEquals(sync.getString(R.string.synchronize_fail), dialogText(R.id.message));
	}

	@Test
	public void leavingDuringASyncAsksAndConfirmingClosesWithOk() {
		sync.findViewById(R.id.syncIcon).performClick();
		ViewGroup titlebar = (ViewGroup) sync.findViewById(R.id.titlebar);
		titlebar.getChildAt(0).performClick();
		assertFalse(sync.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof ActionDialog);
		assertEquals(sync.getString(R.string.cancelSync), dialogText(R.id.message));
		ask.findViewById(R.id.confirm).performClick();
		assertTrue(sync.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
	}

	private static WifiConfiguration network(String ssid, String bssid, boolean wep) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.BSSID = bssid;
		if (wep) {
			config.wepKeys[0] = "\"abcde\"";
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	private String count(int n) {
		return sync.getString(R.string.synchronizedCount, n);
	}

	private String text(int id) {
		return ((TextView) sync.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(getMainLooper()).idle();
		}
	}
}
