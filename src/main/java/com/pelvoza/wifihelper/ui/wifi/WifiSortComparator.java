/*
 * Sorts networks by their distance from the fragment's current position, which is read from its
 * fields again on every comparison.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.http.network.WifiInfo;
import com.pelvoza.wifihelper.ui.map.DistanceUtil;

import java.util.Comparator;

/**
 * Orders nearby networks nearest first from the fragment's location.
 */
class WifiSortComparator implements Comparator<WifiInfo> {
	private final NearbyWifiFragment fragment;

	WifiSortComparator(NearbyWifiFragment fragment) {
		this.fragment = fragment;
	}

	public int compare(WifiInfo a, WifiInfo b) {
		// Positive when a is farther away: distances of 300 and 120 give 180, so b sorts first.
		return DistanceUtil.getDistance(fragment.latitude, fragment.longitude, a.latitude, a.longitude)
				- DistanceUtil.getDistance(fragment.latitude, fragment.longitude, b.latitude, b.longitude);
	}
}
