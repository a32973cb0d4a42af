/*
 * Normalizes SSID strings from Android for display and upload.
 */
package com.pelvoza.wifihelper.wifi.util;

/**
 * SSID text as the user knows it.
 */
public class SsidUtils {
	private static final String UNKNOWN_SSID = "<unknown ssid>";

	/** Strips the quotes Android puts around a UTF-8 SSID; null when there is no SSID. */
	public static String formatSsid(String ssid) {
		if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
			return null;
		}
		// For example, "Home" with its quotes becomes Home. The length check keeps a single quote
		// character from being cut to an empty string.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
