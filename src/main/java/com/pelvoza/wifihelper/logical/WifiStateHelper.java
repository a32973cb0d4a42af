/*
 * One static flag for the whole process, false until markDisconnected is first called. Each mark
 * overwrites the previous one.
 */
package com.pelvoza.wifihelper.logical;

/**
 * Remembers whether the last Wi-Fi state seen was a disconnect, so its notice is shown once.
 */
class WifiStateHelper {
	private static boolean disconnected;

	static void markConnected() {
		disconnected = false;
	}

	static void markDisconnected() {
		disconnected = true;
	}

	static boolean isDisconnected() {
		return disconnected;
	}
}
