/*
 * start builds a JSON body from the access point, the location, the device's udid and the optional
 * key. It posts the body from a worker thread and hands the outcome to the main looper.
 */
package com.pelvoza.wifihelper.api.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvoza.http.HttpClient;
import com.pelvoza.http.network.RequestCallback;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;

import org.json.JSONObject;

/**
 * Shares an access point's password with the app's server (POST wifi/share) together with the
 * point where it was found. The answer ({"mission":bool}) or the failure reaches the callback on
 * the main thread.
 */
public class LocationQuery {
	private final Context context;
	private final AccessPoint accessPoint;
	private final double lat;
	private final double lon;
	private String key;
	private RequestCallback callback;

	public LocationQuery(Context context, AccessPoint accessPoint, double lat, double lon) {
		// The application context is kept, so a worker that outlives the calling screen does not
		// hold on to that screen.
		this.context = context.getApplicationContext();
		this.accessPoint = accessPoint;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * setKey and setCallback must come before start, because the worker reads both fields while it
	 * runs.
	 */
	public void setKey(String key) {
		this.key = key;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	public void start() {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Runnable answer;
				try {
					JSONObject body = new JSONObject();
					body.put("ssid", accessPoint.ssid);
					body.put("bssid", accessPoint.bssid);
					body.put("pwd", accessPoint.pwd);
					body.put("security", accessPoint.security);
					body.put("lat", lat);
					body.put("lon", lon);
					body.put("udid", AppSession.getInstance().getDeviceInfo().getUdid());
					// JSONObject.put with a null value removes the name, so without setKey the
					// body has no key field.
					body.put("key", key);
					final JSONObject result = HttpClient.post(context, "wifi/share", body);
					// The answer is chosen on the worker but runs on the main thread, so callbacks
					// may touch views.
					answer = new Runnable() {
						public void run() {
							callback.onSuccess(result);
						}
					};
				} catch (final Exception e) {
					answer = new Runnable() {
						public void run() {
							callback.onFail(e, e.getMessage());
						}
					};
				}
				// With no callback nothing is posted, although the share request was still sent.
				if (callback != null) {
					mainHandler.post(answer);
				}
			}
		}.start();
	}
}
