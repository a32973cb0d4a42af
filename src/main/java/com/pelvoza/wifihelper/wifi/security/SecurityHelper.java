/*
 * Maps Android network descriptions to the app's security codes and builds a WifiConfiguration
 * from a code and a password.
 */
package com.pelvoza.wifihelper.wifi.security;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;

/**
 * The app's security codes: 0 open, 2 WPA, 3 WEP.
 */
public class SecurityHelper {
	public static final int OPEN = 0;
	public static final int WPA = 2;
	public static final int WEP = 3;

	public static int getSecurity(WifiConfiguration config) {
		// Any PSK, EAP or 802.1X key management counts as WPA, so enterprise networks also get
		// code 2.
		if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK) || config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
			return WPA;
		}
		// Without those key types, a key in WEP slot 0 or shared-key authentication means WEP;
		// anything else is open.
		return config.wepKeys[0] != null || config.allowedAuthAlgorithms.get(AuthAlgorithm.SHARED) ? WEP : OPEN;
	}

	public static int getSecurity(ScanResult result) {
		// A null capabilities string is read as empty and yields OPEN. For example,
		// "[WPA2-PSK-CCMP][ESS]" gives WPA, and "[ESS]" gives OPEN.
		String caps = result.capabilities == null ? "" : result.capabilities;
		// WEP is checked first, so a string naming both WEP and WPA reports WEP.
		if (caps.contains("WEP")) {
			return WEP;
		}
		return caps.contains("PSK") || caps.contains("WPA") || caps.contains("EAP") || caps.contains("SAE") ? WPA : OPEN;
	}

	/** A configuration for joining ssid with the given security code and password. */
	public static WifiConfiguration createConfig(String ssid, int security, String pwd) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		// Any code other than WPA or WEP builds an open network with key management NONE. The
		// added quotes make the SSID and the keys plain text.
		if (security == WPA) {
			config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
			config.preSharedKey = "\"" + pwd + "\"";
		} else {
			config.allowedKeyManagement.set(KeyMgmt.NONE);
			if (security == WEP) {
				config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
				config.wepKeys[0] = "\"" + pwd + "\"";
				config.wepTxKeyIndex = 0;
			}
		}
		return config;
	}
}
