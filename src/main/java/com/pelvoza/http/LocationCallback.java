/*
 * Gets the nearby list, or the failure and its message, on the main thread.
 */
package com.pelvoza.http;

/**
 * Answer of Locator's nearby lookup: the shared networks around the last known location.
 */
public interface LocationCallback {

	void onLocationSuccess(LocationResult result);

	void onLocationFailed(Throwable error, String message);
}
