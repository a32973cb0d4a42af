// Stands in for the Umeng social SDK's sign-in records (com.umeng.socialize.controller.UMInfoAgent).
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Which platforms this device is signed in to, kept in preferences.
 */
public class UMInfoAgent {

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return prefs(context).getBoolean(platform.name(), false);
	}

	public static void removeOauth(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().remove(platform.name()).commit();
	}

	static void setOauthed(Context context, SHARE_MEDIA platform) {
		prefs(context).edit().putBoolean(platform.name(), true).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("umeng_socialize_oauth", Context.MODE_PRIVATE);
	}
}
