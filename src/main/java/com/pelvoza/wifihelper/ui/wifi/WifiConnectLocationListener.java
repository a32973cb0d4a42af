/*
 * Receives the device location while a Wi-Fi share is under way and sends the access point with
 * its coordinates through a LocationQuery, whose reply goes to a QueryCallback on the same
 * fragment. The fix is also stored in the fragment's geoPoint.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.text.TextUtils;

import com.baidu.mapapi.map.LocationData;
import com.pelvoza.http.network.LocationCallback;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.api.request.GeoPointData;
import com.pelvoza.wifihelper.api.request.LocationQuery;
import com.pelvoza.wifihelper.util.AppConfig;
import com.pelvoza.wifihelper.util.LogUtils;

class WifiConnectLocationListener implements LocationCallback {
	final WifiConnectFragment fragment;

	WifiConnectLocationListener(WifiConnectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onLocationResult(LocationData locData) {
		// Sharing needs a password; without one the location is discarded and code 5 is posted to
		// connectHandler after 1000 ms. In WifiConnectHandler, code 5 hides the progress and shows
		// the location-failed prompt.
		if (fragment.accessPoint == null || TextUtils.isEmpty(fragment.accessPoint.pwd)) {
			LogUtils.warn(fragment.TAG, "ap without pwd, share abort");
			fragment.connectHandler.sendEmptyMessageDelayed(5, 1000);
			return;
		}
		if (locData != null) {
			fragment.geoPoint = new GeoPointData();
			fragment.geoPoint.lon = locData.longitude;
			fragment.geoPoint.lat = locData.latitude;
			LocationQuery wifiShare = new LocationQuery(fragment.activity,
					fragment.accessPoint, locData.latitude,
					locData.longitude);
			// The query carries the app key from AppConfig.
			wifiShare.setKey(AppConfig.getKey(fragment.activity));
			wifiShare.setCallback(new QueryCallback(fragment));
			wifiShare.start();
		} else {
			// A null location only logs a warning: no message is shown and no query is sent.
			LogUtils.warn(fragment.TAG, "location null");
		}
	}
	
	@Override
	public void onLocationFailed() {
		// The failure is shown both in the status line and as a message.
		fragment.statusText.setText(R.string.location_failed_prompt);
		fragment.hideProgress();
		fragment.showMessage(R.string.location_failed_prompt);
	}
}
