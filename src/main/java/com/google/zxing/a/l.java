package com.google.zxing.a;

/**
 * Shortens a text for display.
 */
public class l {

	/** The text itself when it has at most max characters, else its first max characters and suffix. */
	public static String a(String text, int max, String suffix) {
		return text.length() <= max ? text : text.substring(0, max) + suffix;
	}
}
