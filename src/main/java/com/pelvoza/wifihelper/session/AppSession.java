/*
 * One process-wide session whose device answers with a udid and a model name.
 */
package com.pelvoza.wifihelper.session;

import android.os.Build;

import java.util.UUID;

/**
 * This device as the app's server knows it.
 */
public class AppSession {
	private static final AppSession instance = new AppSession();

	private final Device device = new Device();

	public static AppSession getInstance() {
		return instance;
	}

	public Device getDeviceInfo() {
		return device;
	}

	public static class Device {
		/**
		 * A name-based UUID of manufacturer, model and fingerprint: it stays the same across runs
		 * and changes when a system update changes the fingerprint.
		 */
		private final String udid = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).getBytes()).toString();

		public String getUdid() {
			return udid;
		}

		public String getName() {
			return Build.MODEL;
		}
	}
}
