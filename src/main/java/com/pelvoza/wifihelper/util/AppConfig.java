/*
 * Derives the server-side key from the application's package name alone.
 */
package com.pelvoza.wifihelper.util;

import android.content.Context;

public class AppConfig {

	/** The key the app's server files this app's requests under. */
	public static String getKey(Context context) {
		return context.getPackageName();
	}
}
