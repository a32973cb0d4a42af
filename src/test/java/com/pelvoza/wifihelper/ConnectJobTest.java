/*
 * Robolectric tests of WifiHelperActivity's network list and connection flow, using shadowed
 * WifiManager and ConnectivityManager. Setup lists three scanned networks: Cafe is open, while
 * Home and Office use WPA2-PSK. Home also has a saved configuration with password old and an
 * app-stored password homepass1. Time is moved with idleFor on the main looper, so timeouts are
 * tested without real waiting.
 */
package com.pelvoza.wifihelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.recommend.AppRecommendActivity;
import com.pelvoza.wifihelper.ui.wifi.WaitingDialog;
import com.pelvoza.wifihelper.ui.wifi.WifiConnectFragment;
import com.pelvoza.wifihelper.ui.wifi.WifiPasswordDialog;
import com.pelvoza.wifihelper.widgets.dialog.MessageDialog;
import com.pelvoza.wifihelper.widgets.dialog.WifiStatusDialog;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectJobTest {
	private static final String CAFE = "00:11:22:33:44:01", HOME = "00:11:22:33:44:02", OFFICE = "00:11:22:33:44:03";
	private Context app;
	private WifiManager wifiManager;
	private ShadowWifiManager wifi;
	private WifiHelperActivity main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Marked as agreed, so launching goes straight to the main screen instead of first asking
		// for the disclaimer.
		SettingsPrefs.setDisclaimerAgreed(app);
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi = shadowOf(wifiManager);
		wifi.setScanResults(Arrays.asList(ShadowScanResult.newInstance("Cafe", CAFE, "[ESS]", -50, 2412),
				ShadowScanResult.newInstance("Home", HOME, "[WPA2-PSK-CCMP][ESS]", -60, 2437),
				ShadowScanResult.newInstance("Office", OFFICE, "[WPA2-PSK-CCMP][ESS]", -70, 2462)));
		wifiManager.addNetwork(SecurityHelper.createConfig("Home", SecurityHelper.WPA, "old"));
		AccessPoint.passwords(app).edit().putString(HOME, "homepass1").commit();
	}

	private void launch() {
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		idle();
	}

	private View row(String ssid) {
		ListView list = (ListView) main.findViewById(R.id.wifi_list);
		int i = 0;
		// Looks the row up by SSID instead of a fixed position, then builds its view from the
		// adapter.
		while (!ssid.equals(((AccessPoint) list.getAdapter().getItem(i)).ssid)) {
			i++;
		}
		return list.getAdapter().getView(i, null, list);
	}

	private String label(String ssid) {
		return ((TextView) row(ssid).findViewById(R.id.list_item_action)).getText().toString();
	}

	private void tap(String ssid) {
		row(ssid).findViewById(R.id.list_item_action).performClick();
		idle();
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.connect_status)).getText().toString();
	}

	private void idle() {
		shadowOf(getMainLooper()).idle();
	}

	private void setActiveNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void listsScannedNetworksAndConnectsToEachKind() throws Exception {
		launch();
		String connect = main.getString(R.string.wifi_action_connect);
		assertEquals(connect, label("Cafe"));
		assertEquals(connect, label("Home"));
		// The open network and the known one read connect. Office is secured with no stored
		// password, so it reads goto_connect. Home shows the lock icon.
		assertEquals(View.VISIBLE, row("Home").findViewById(R.id.list_item_signal_lock).getVisibility());
		assertEquals(main.getString(R.string.wifi_action_goto_connect), label("Office"));
		tap("Cafe");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Timeline: the second tap comes at 10 s. At 21 s after the first tap (11 s after the
		// second), no failure dialog has appeared yet. After 10 s more, 21 s after the second tap,
		// the WifiStatusDialog appears.
		tap("Cafe"); // a new attempt restarts the 20 s timeout
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(ShadowDialog.getLatestDialog() instanceof WifiStatusDialog);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WifiStatusDialog);
		tap("Cafe");
		assertEquals(main.getString(R.string.connect_state_connecting, "Cafe"), status());
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(CAFE);
		// The fake connection uses Cafe's BSSID and the network id that the tap enabled last, so
		// the app sees that attempt succeed.
		shadowOf(info).setNetworkId(wifi.getLastEnabledNetwork().first);
		wifi.setConnectionInfo(info);
		setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// One second of looper time is enough for the app to pick up the connected state and
		// update both the status and the row.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(main.getString(R.string.connect_state_connected, "Cafe"), status());
		assertEquals(main.getString(R.string.wifi_action_connected), label("Cafe"));

		tap("Home");
		// Tapping Home enables a configuration whose preSharedKey is the app-stored homepass1 in
		// quotes, not the saved old.
		assertEquals("\"homepass1\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).preSharedKey);

		// A local backend on port 8765 receives a password shared from another device for Office's
		// BSSID. It is stopped in finally even if the wait below fails.
		BackendServer server = BackendServer.start(8765);
		View action;
		try { // a password someone shared for the network fills the dialog
			HttpClient.post(app, "wifi/share", new JSONObject().put("udid", "friend").put("bssid", OFFICE).put("pwd", "office123"));
			action = row("Office").findViewById(R.id.list_item_action);
			// Polls the AccessPoint tagged on Office's button until its background query fills
			// pwd, with up to 100 tries 50 ms apart (about 5 s).
			for (int i = 0; ((AccessPoint) action.getTag(R.id.tag_id_0)).pwd == null; i++) {
				assertTrue(i < 100);
				Thread.sleep(50);
			}
		} finally {
			server.stop();
		}
		action.performClick();
		WifiPasswordDialog dialog = (WifiPasswordDialog) ShadowDialog.getLatestDialog();
		TextView input = dialog.findViewById(R.id.connect_network_password);
		View confirm = dialog.findViewById(R.id.confirm);
		// The dialog opens filled with the shared password, and confirm is enabled.
		assertEquals("office123", input.getText().toString());
		assertTrue(confirm.isEnabled());
		// The visibility box switches between plain text (no transformation) and masked text, and
		// back.
		dialog.findViewById(R.id.connect_password_visible_box).performClick();
		assertNull(input.getTransformationMethod());
		dialog.findViewById(R.id.connect_password_visible_box).performClick();
		assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
		input.setText("");
		// An empty password is refused, and the dialog stays open.
		confirm.performClick();
		assertTrue(dialog.isShowing());
		input.setText("office123");
		confirm.performClick();
		idle();
		// Confirming enables a configuration for Office's BSSID with the quoted password, and
		// stores the plain password under that BSSID.
		assertEquals("\"office123\"", wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).preSharedKey);
		assertEquals(OFFICE, wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).BSSID);
		assertEquals("office123", AccessPoint.passwords(app).getString(OFFICE, null));

		// Turning recommendations on shows the entry, and clicking it starts AppRecommendActivity.
		View entry = main.findViewById(R.id.recommend_entry);
		((WifiConnectFragment) main.getSupportFragmentManager().findFragmentById(R.id.recommendWifi)).setHasRecommend(true);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		assertEquals(AppRecommendActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiOffTurnsItOnThenReportsNoNetwork() {
		// With Wi-Fi off and no active network, launch asks to turn Wi-Fi on. Confirming enables
		// it and shows a WaitingDialog, and 2 s later a WifiStatusDialog reports that the network
		// is down.
		wifiManager.setWifiEnabled(false);
		setActiveNetwork(null);
		launch();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm).performClick();
		assertTrue(wifiManager.isWifiEnabled());
		assertTrue(ShadowDialog.getLatestDialog() instanceof WaitingDialog);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(main.getString(R.string.dialog_network_down_msg), ((TextView) ((WifiStatusDialog) ShadowDialog
				.getLatestDialog()).findViewById(R.id.message)).getText().toString());
	}
}
