/*
 * Cuts a text to a length limit and marks where it was cut.
 */
package com.pelvoza.wifihelper.util;

/**
 * Shortens a text for display.
 */
public class StringUtil {

	/** The text itself when it has at most max characters, else its first max characters and suffix. */
	public static String shorten(String text, int max, String suffix) {
		// The suffix comes on top of the limit: ("abcdef", 4, "...") gives "abcd...", which is
		// seven characters long; a null text throws.
		return text.length() <= max ? text : text.substring(0, max) + suffix;
	}
}
