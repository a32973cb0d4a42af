/*
 * Each static getter or setter reads or writes one boolean key in the "settings" preferences. Each
 * getter supplies its own default, so a setting never written reads as that default. Notifications
 * and push start on; backup, auto share, the password toggle flag and the disclaimer start off.
 */
package com.pelvoza.wifihelper.logical;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the "settings" preferences.
 */
public class SettingsPrefs {
	private static final String NOTIFICATION = "notification";
	private static final String PUSH = "push";
	private static final String AUTO_BACKUP = "auto_backup";
	private static final String AUTO_SHARE = "auto_share";
	private static final String HIDE_PASSWORD_TOGGLE = "hide_password_toggle";
	private static final String DISCLAIMER_AGREED = "disclaimer_agreed";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, boolean value) {
		// commit writes before returning, so a read right after sees the value.
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static boolean isNotificationEnabled(Context context) {
		return prefs(context).getBoolean(NOTIFICATION, true);
	}

	public static void setNotificationEnabled(Context context, boolean enabled) {
		put(context, NOTIFICATION, enabled);
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean(PUSH, true);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		put(context, PUSH, enabled);
	}

	public static boolean isAutoBackupEnabled(Context context) {
		return prefs(context).getBoolean(AUTO_BACKUP, false);
	}

	public static void setAutoBackupEnabled(Context context, boolean enabled) {
		put(context, AUTO_BACKUP, enabled);
	}

	public static boolean isAutoShareEnabled(Context context) {
		return prefs(context).getBoolean(AUTO_SHARE, false);
	}

	public static void setAutoShareEnabled(Context context, boolean enabled) {
		put(context, AUTO_SHARE, enabled);
	}

	/**
	 * This class has no setter for it, so it reads false unless the key is written some other way.
	 */
	public static boolean shouldHidePasswordToggle(Context context) {
		return prefs(context).getBoolean(HIDE_PASSWORD_TOGGLE, false);
	}

	public static boolean isDisclaimerAgreed(Context context) {
		return prefs(context).getBoolean(DISCLAIMER_AGREED, false);
	}

	/**
	 * Only records agreement; nothing here sets it back to false.
	 */
	public static void setDisclaimerAgreed(Context context) {
		put(context, DISCLAIMER_AGREED, true);
	}
}
