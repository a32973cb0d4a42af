/*
 * Writes usage events to the Android log at info level under one tag, through one shared instance;
 * the logEvent methods only forward to onEvent.
 */
package com.pelvoza.wifihelper.util;

import android.util.Log;

/**
 * Records the app's usage events in the log.
 */
public class Analytics {
	private static final String TAG = "Analytics";
	private static final Analytics instance = new Analytics();

	public static Analytics getInstance() {
		return instance;
	}

	public void onEvent(String event) {
		Log.i(TAG, event);
	}

	public void onEvent(String event, String value) {
		Log.i(TAG, event + ": " + value);
	}

	public void logEvent(String event) {
		onEvent(event);
	}

	public void logEvent(String event, String value) {
		onEvent(event, value);
	}
}
