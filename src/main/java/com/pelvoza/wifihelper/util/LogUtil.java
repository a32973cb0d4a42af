/*
 * A thin wrapper that sends a message to the Android log at debug level.
 */
package com.pelvoza.wifihelper.util;

import android.util.Log;

public class LogUtil {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
