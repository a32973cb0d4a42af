/*
 * Gets the fix, or a failure with no cause, on the main thread.
 */
package com.pelvoza.http.network;

import com.baidu.mapapi.map.LocationData;

/**
 * Answer of Locator when only the location itself is wanted (sharing a network).
 */
public interface LocationCallback {

	void onLocationResult(LocationData locData);

	void onLocationFailed();
}
