package com.pelvoza.wifihelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.http.LocationCallback;
import com.pelvoza.http.LocationResult;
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

import java.lang.reflect.Field;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyJobTest {
	private static final double LAT = 31.2304, LON = 121.4737;
	private BackendServer server;
	private Context ctx;
	private WifiHelperActivity main;
	private int failures;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		ctx = RuntimeEnvironment.getApplication();
		SettingsPrefs.setDisclaimerAgreed(ctx);
		// The two seeded bssids keep their shop names (Corner Cafe, Book Nook) when shared again.
		share("Book-Nook", "02:1a:11:00:00:02", LAT, LON + 0.0070); // ~666 m
		share("Far-Net", "0a:00:00:00:00:04", LAT + 0.02, LON); // ~2.2 km
		share("Corner-Cafe", "02:1a:11:00:00:01", LAT + 0.0030, LON); // ~333 m
		share("Plain-Net", "0a:00:00:00:00:03", LAT + 0.0005, LON); // ~56 m, no shop
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void share(String ssid, String bssid, double lat, double lon) throws Exception {
		HttpClient.post(ctx, "wifi/share", new JSONObject().put("ssid", ssid).put("bssid", bssid).put("pwd", "secret12")
				.put("security", 2).put("lat", lat).put("lon", lon).put("udid", "nearby-test").put("key", "k"));
	}

	private void setLocation(boolean known) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, known ? fix : null);
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private ListView list() {
		return (ListView) view(R.id.nearby_wifi_list).findViewById(R.id.listview);
	}

	private View refreshButton() {
		return ((ViewGroup) view(R.id.nearby_wifi_tb)).getChildAt(0);
	}

	/** Runs the main looper until the lookup has ended (progress bar hidden). */
	private void awaitLookup() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(getMainLooper()).idle();
			if (view(R.id.nearby_wifi_pb).getVisibility() == View.GONE) {
				return;
			}
			Thread.sleep(25);
		}
		fail("lookup did not end");
	}

	private String row(int position, int id) {
		View row = list().getAdapter().getView(position, null, list());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private void openNearbyTab() throws Exception {
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		countFailures();
		view(R.id.nearByWifi).performClick();
		awaitLookup();
	}

	private void pull() throws Exception {
		ListView list = list();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
		awaitLookup();
	}

	/** Counts the failed lookups on the way to the activity. */
	private void countFailures() throws Exception {
		Field field = WifiHelperActivity.class.getDeclaredField("locator");
		field.setAccessible(true);
		((Locator) field.get(main)).setCallback(new LocationCallback() {
			public void onLocationSuccess(LocationResult result) {
				main.onLocationSuccess(result);
			}

			public void onLocationFailed(Throwable error, String message) {
				failures++;
				main.onLocationFailed(error, message);
			}
		});
	}

	@Test
	public void nearbyTabListsTheNearOnesNearestFirstAndRefreshesOnDemand() throws Exception {
		setLocation(true);
		openNearbyTab();
		assertEquals(3, list().getCount());
		assertEquals("Plain-Net", row(0, R.id.map_item_name));
		assertEquals("Corner Cafe", row(1, R.id.map_item_name));
		assertEquals("Book Nook", row(2, R.id.map_item_name));
		assertEquals(main.getString(R.string.wifi_nearby_distance_template, 100), row(0, R.id.map_item_distance));
		assertEquals(main.getString(R.string.wifi_nearby_distance_template_approx, 400), row(1, R.id.map_item_distance));
		assertEquals(main.getString(R.string.wifi_nearby_distance_template_approx, 700), row(2, R.id.map_item_distance));
		assertEquals(View.VISIBLE, refreshButton().getVisibility());

		share("Pulled-Net", "0a:00:00:00:00:05", LAT + 0.0010, LON);
		pull();
		assertEquals(4, list().getCount());

		share("Button-Net", "0a:00:00:00:00:06", LAT + 0.0015, LON);
		refreshButton().performClick();
		awaitLookup();
		assertEquals(5, list().getCount());
	}

	@Test
	public void withoutLocationFourLookupsFailThenTheListKeepsWhatItHad() throws Exception {
		setLocation(false);
		openNearbyTab();
		assertNoMoreLookups();
		assertEquals(0, list().getCount());
		assertEquals(View.GONE, refreshButton().getVisibility());

		setLocation(true);
		pull();
		assertEquals(3, list().getCount());

		setLocation(false);
		failures = 0;
		refreshButton().performClick();
		awaitLookup();
		assertNoMoreLookups();
		assertEquals(3, list().getCount());
		assertEquals(View.VISIBLE, refreshButton().getVisibility());
	}

	private void assertNoMoreLookups() throws InterruptedException {
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertEquals(4, failures);
	}

	@Test
	public void tappingARowShowsItsShopAndAddress() throws Exception {
		setLocation(true);
		openNearbyTab();
		assertDetail(1, "Corner Cafe", "1 Example Street");
		String unknown = main.getString(R.string.unknown_address);
		assertDetail(0, unknown, unknown);
	}

	private void assertDetail(int position, String title, String address) {
		ListView list = list();
		ListAdapter adapter = list.getAdapter();
		list.performItemClick(adapter.getView(position, null, list), position, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MapWifiActivity.class.getName(),
				main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Activity map = Robolectric.buildActivity(MapWifiActivity.class, intent).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals(address, ((TextView) dialog.findViewById(R.id.poi_item_address)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(map.isFinishing());
	}
}
