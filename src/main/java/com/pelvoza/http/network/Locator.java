/*
 * requestLocation reads a fix on a worker thread and stores it in the volatile location field for
 * getLocation. It may then query the server's nearby list with that fix, and deliver posts both
 * outcomes to the main thread. Whether the nearby query runs is fixed when requestLocation is
 * called, while which callbacks hear the answer is decided when it arrives.
 */
package com.pelvoza.http.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.LocationData;
import com.pelvoza.http.HttpClient;
import com.pelvoza.http.LocationResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Takes the device's last known location (GPS, else network) and, for the nearby callback, asks the
 * server for the shared networks around it. Works on a background thread and answers on the main
 * thread, to the callbacks set at that time.
 */
public class Locator {
	/**
	 * Sent as the radius parameter of every nearby query.
	 */
	private static final int RADIUS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private com.pelvoza.http.LocationCallback nearbyCallback;
	private LocationCallback locationCallback;
	/**
	 * volatile because the worker thread writes it while other threads read it through
	 * getLocation.
	 */
	private volatile LocationData location;

	public void setCallback(com.pelvoza.http.LocationCallback callback) {
		nearbyCallback = callback;
	}

	public void setCallback(LocationCallback callback) {
		locationCallback = callback;
	}

	/** The last fix found, or null before any. */
	public LocationData getLocation() {
		return location;
	}

	public void requestLocation(Context context) {
		final Context appContext = context.getApplicationContext();
		// Captured now, so a nearby callback set after this call gets the failure "no nearby
		// query" instead of a list, because the worker never queried.
		final boolean wantsNearby = nearbyCallback != null;
		new Thread(new Runnable() {
			public void run() {
				LocationData fix = null;
				LocationResult result = null;
				Throwable error = null;
				try {
					fix = lastKnownLocation(appContext);
					if (fix == null) {
						throw new IllegalStateException("no last known location");
					}
					// Stored before the nearby query, so the new fix stays readable even if the
					// query fails.
					location = fix;
					if (wantsNearby) {
						result = queryNearby(appContext, fix);
					}
				} catch (Exception e) {
					error = e;
				}
				deliver(fix, result, error);
			}
		}).start();
	}

	private static LocationData lastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried first, and the network provider only when GPS has no last fix. No fresh fix
		// is requested, so a device that has none fails here.
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (last == null) {
			return null;
		}
		LocationData data = new LocationData();
		data.latitude = last.getLatitude();
		data.longitude = last.getLongitude();
		return data;
	}

	private static LocationResult queryNearby(Context context, LocationData fix) throws Exception {
		// The coordinates are appended as Java prints doubles; for example, 39.9 and 116.4 give
		// lat=39.9&lon=116.4.
		JSONArray list = HttpClient.get(context, "wifi/nearby?lat=" + fix.latitude + "&lon=" + fix.longitude
				+ "&radius=" + RADIUS).getJSONArray("list");
		LocationResult result = new LocationResult();
		result.wifiList = new ArrayList();
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			WifiInfo wifi = new WifiInfo();
			// optString gives an empty string for a missing text field. getDouble, however, throws
			// on a missing coordinate, which fails the whole query.
			wifi.ssid = item.optString("ssid");
			wifi.bssid = item.optString("bssid");
			wifi.shopName = item.optString("shopName");
			wifi.location = item.optString("location");
			wifi.latitude = item.getDouble("latitude");
			wifi.longitude = item.getDouble("longitude");
			result.wifiList.add(wifi);
		}
		return result;
	}

	private void deliver(final LocationData fix, final LocationResult result, final Throwable error) {
		handler.post(new Runnable() {
			public void run() {
				if (locationCallback != null) {
					// fix can be set while error is too, when only the nearby query failed; the
					// location callback still gets the fix.
					if (fix != null) {
						locationCallback.onLocationResult(fix);
					} else {
						locationCallback.onLocationFailed();
					}
				}
				if (nearbyCallback != null) {
					if (result != null) {
						nearbyCallback.onLocationSuccess(result);
					} else {
						// error is null only when a fix came but no query ran, hence the fixed
						// message.
						nearbyCallback.onLocationFailed(error, error == null ? "no nearby query" : error.getMessage());
					}
				}
			}
		});
	}
}
