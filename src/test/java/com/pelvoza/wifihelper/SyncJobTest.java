package com.pelvoza.wifihelper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.activity.WifiSyncActivity;
import com.pelvoza.wifihelper.widgets.dialog.ResultDialog;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
	private BackendServer server;
	private Context app;
	private WifiManager wifi;
	private WifiSyncActivity sync;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		app = RuntimeEnvironment.getApplication();
		wifi = app.getSystemService(WifiManager.class);
		wifi.addNetwork(network("Home", "00:11:22:33:44:01", false));
		wifi.addNetwork(network("Home-5G", "00:11:22:33:44:01", false));
		wifi.addNetwork(network("Cafe", "00:11:22:33:44:02", false));
		wifi.addNetwork(network("Old", "00:11:22:33:44:03", true));
		HttpClient.post(app, "sync/upload", new JSONObject("{\"networks\":[{\"bssid\":\"00:11:22:33:44:01\"}]}")
				.put("udid", AppSession.getInstance().getDeviceInfo().getUdid()));
		sync = Robolectric.buildActivity(WifiSyncActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void countsComeFromThePhoneAndTheServerAndASyncUpdatesThem() throws Exception {
		assertEquals(count(2), text(R.id.synchronizeCount1));
		await(() -> text(R.id.synchronizeCount2).equals(count(1)));
		JSONObject info = HttpClient.get(app, "sync/info?udid=" + AppSession.getInstance().getDeviceInfo().getUdid());
		assertEquals(sync.getString(R.string.synchronizedCount2, info.getString("lastTime")), text(R.id.syncTime1));

		sync.findViewById(R.id.syncIcon).performClick();
		assertEquals(sync.getString(R.string.syncProgressTip), text(R.id.syncStatusTip));
		assertEquals(sync.getString(R.string.syncSuccess), awaitResult());
		await(() -> text(R.id.synchronizeCount2).equals(count(2)));
	}

	@Test
	public void refusedOnAHotspotAndFailsWithoutTheServer() throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = (43 << 16) | (168 << 8) | 192 | (1 << 24);
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()).setConnectionType(ConnectivityManager.TYPE_WIFI);
		sync.findViewById(R.id.syncIcon).performClick();
		assertEquals(sync.getString(R.string.synchronizeNotHotspot), ShadowToast.getTextOfLatestToast());
		assertEquals(sync.getString(R.string.syncTip), text(R.id.syncStatusTip));

		shadowOf(wifi).setDhcpInfo(new DhcpInfo());
		server.stop();
		sync.findViewById(R.id.syncIcon).performClick();
		assertEquals(sync.getString(R.string.synchronize_fail), awaitResult());
	}

	@Test
	public void leavingDuringASyncAsksAndConfirmingClosesWithOk() {
		sync.findViewById(R.id.syncIcon).performClick();
		sync.<ViewGroup>findViewById(R.id.titlebar).getChildAt(0).performClick();
		assertFalse(sync.isFinishing());
		assertEquals(sync.getString(R.string.synchronize_result), dialogText(R.id.title));
		assertEquals(sync.getString(R.string.cancelSync), dialogText(R.id.message));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(sync.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
	}

	private static WifiConfiguration network(String ssid, String bssid, boolean wep) {
		WifiConfiguration config = SecurityHelper.createConfig(ssid, wep ? SecurityHelper.WEP : SecurityHelper.WPA, "abcde");
		config.BSSID = bssid;
		return config;
	}

	private String count(int n) {
		return sync.getString(R.string.synchronizedCount, n);
	}

	private String text(int id) {
		return sync.<TextView>findViewById(id).getText().toString();
	}

	private static String dialogText(int id) {
		return ShadowDialog.getLatestDialog().<TextView>findViewById(id).getText().toString();
	}

	private static String awaitResult() throws Exception {
		await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
		return dialogText(R.id.message);
	}

	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 250);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}
}
