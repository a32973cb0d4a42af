/*
 * Thin wrappers that send messages to the Android log at info or warning level.
 */
package com.pelvoza.wifihelper.util;

import android.util.Log;

public class LogUtils {

	public static void info(String tag, String message) {
		Log.i(tag, message);
	}

	public static void warn(String tag, String message) {
		Log.w(tag, message);
	}
}
