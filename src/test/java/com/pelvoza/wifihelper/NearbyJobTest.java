/*
 * Drives the nearby-Wi-Fi tab of the main activity against a local backend on port 8765, which
 * setUp fills with four shared networks at set offsets from one fixed point. The test first lets
 * every location lookup fail. It then supplies a GPS fix and pulls the list to refresh, checks
 * that the rows are ordered by distance and that each opens a map detail dialog, and finally
 * shares a fifth network and refreshes by button, with and without a fix. Each step that starts a
 * lookup is followed by awaitLookup, which idles the main looper until the progress bar hides.
 */
package com.pelvoza.wifihelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.pelvoza.http.HttpClient;
import com.pelvoza.http.network.LocationCallback;
import com.pelvoza.http.network.Locator;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.map.MapWifiActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {
	/**
	 * The fix reported to the activity; the offsets in setUp are degrees from this point, where
	 * 0.001 of latitude is about 111 m.
	 */
	private static final double LAT = 31.2304, LON = 121.4737;
	private BackendServer server;
	private Context ctx;
	private WifiHelperActivity main;
	/**
	 * Counted by the callback installed on the activity's locator; only failed lookups are
	 * tallied.
	 */
	private int failures;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		ctx = RuntimeEnvironment.getApplication();
		SettingsPrefs.setDisclaimerAgreed(ctx);
		// About 666 m east, since a degree of longitude shrinks with the cosine of the latitude.
		share("Book-Nook", "02:1a:11:00:00:02", LAT, LON + 0.0070);
		// About 2.2 km north; it is the one network expected to be left out of the three-row list.
		share("Far-Net", "0a:00:00:00:00:04", LAT + 0.02, LON);
		share("Corner-Cafe", "02:1a:11:00:00:01", LAT + 0.0030, LON);
		// About 56 m north, the closest, so it is expected as row 0 ahead of Corner-Cafe at about
		// 333 m.
		share("Plain-Net", "0a:00:00:00:00:03", LAT + 0.0005, LON);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void share(String ssid, String bssid, double lat, double lon) throws Exception {
		HttpClient.post(ctx, "wifi/share", new JSONObject().put("ssid", ssid).put("bssid", bssid).put("lat", lat).put("lon", lon)
				.put("udid", "nearby-test"));
	}

	/**
	 * Sets the GPS last known location to the fixed point, or clears it so that a lookup has no
	 * fix to report.
	 */
	private void setLocation(boolean known) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		shadowOf(ctx.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, known ? fix : null);
	}

	private ListView list() {
		return main.findViewById(R.id.listview);
	}

	private View refreshButton() {
		return main.<ViewGroup>findViewById(R.id.nearby_wifi_tb).getChildAt(0);
	}

	/**
	 * Polls while the progress bar is shown, sleeping 25 ms and idling the main looper each round;
	 * after 200 rounds, about five seconds, the assertion fails instead of hanging.
	 */
	private void awaitLookup() throws Exception {
		for (int i = 0; main.findViewById(R.id.nearby_wifi_pb).isShown(); i++) {
			assertTrue(i < 200);
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Builds a fresh row with no recycled view, so its text comes from the adapter's current data.
	 */
	private String row(int position, int id) {
		return list().getAdapter().getView(position, null, list()).<TextView>findViewById(id).getText().toString();
	}

	@Test
	public void nearbyTabListsTheNearOnesNearestFirstRefreshesOnDemandAndKeepsItsListWhenLookupsFail() throws Exception {
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		// Swaps the callback on the activity's private locator field so that failed lookups can be
		// counted; successful fixes are ignored here.
		ReflectionHelpers.<Locator>getField(main, "locator").setCallback(new LocationCallback() {
			public void onLocationResult(LocationData fix) {
			}

			public void onLocationFailed() {
				failures++;
			}
		});
		main.findViewById(R.id.nearByWifi).performClick();
		awaitLookup();
		// Waits a little longer after the progress bar hides, so a late extra failure would still
		// be counted before exactly four is asserted.
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(4, failures);
		assertEquals(View.GONE, refreshButton().getVisibility());

		setLocation(true);
		// A drag from y 10 to y 200 over 100 ms, which the list treats as pull-to-refresh now that
		// a fix exists.
		list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list().dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
		awaitLookup();
		assertEquals(3, list().getCount());
		assertEquals("Plain-Net", row(0, R.id.map_item_name));
		assertEquals("Corner Cafe", row(1, R.id.map_item_name));
		// Plain-Net, about 56 m away, is expected as 100 with the exact template; Corner-Cafe,
		// about 333 m away, is expected as 400 with the approximate one.
		assertEquals(main.getString(R.string.wifi_nearby_distance_template, 100), row(0, R.id.map_item_distance));
		assertEquals(main.getString(R.string.wifi_nearby_distance_template_approx, 400), row(1, R.id.map_item_distance));
		// The shared SSID Corner-Cafe is expected titled Corner Cafe with a street address, while
		// Plain-Net shows the unknown-address text as both title and address.
		assertDetail(1, "Corner Cafe", "1 Example Street");
		String unknown = main.getString(R.string.unknown_address);
		assertDetail(0, unknown, unknown);

		// About 167 m north, within the range that kept Book-Nook, so the button refresh should
		// add a fourth row.
		share("Button-Net", "0a:00:00:00:00:06", LAT + 0.0015, LON);
		refreshButton().performClick();
		awaitLookup();
		assertEquals(4, list().getCount());

		// Without a fix the lookup fails, yet the four rows stay and the refresh button is
		// expected to be visible.
		setLocation(false);
		refreshButton().performClick();
		awaitLookup();
		assertEquals(4, list().getCount());
		assertEquals(View.VISIBLE, refreshButton().getVisibility());
	}

	/**
	 * Clicks the row, checks that the started intent resolves to the map screen, builds that
	 * screen from the intent and reads its newest dialog; confirming the dialog must finish the
	 * map activity.
	 */
	private void assertDetail(int position, String title, String address) {
		list().performItemClick(null, position, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MapWifiActivity.class.getName(),
				main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MapWifiActivity map = Robolectric.buildActivity(MapWifiActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, dialog.<TextView>findViewById(R.id.title).getText().toString());
		assertEquals(address, dialog.<TextView>findViewById(R.id.poi_item_address).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(map.isFinishing());
	}
}
