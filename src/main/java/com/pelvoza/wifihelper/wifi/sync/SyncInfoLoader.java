/*
 * Each load starts a new thread, so overlapping loads may post in any order. The receiver gets
 * message what 0 with a SyncInfo.
 */
package com.pelvoza.wifihelper.wifi.sync;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONObject;

/**
 * Asks the app's server in the background for this device's backup and posts it to the handler
 * as a SyncInfo. A failed request posts nothing.
 */
public class SyncInfoLoader {
	private volatile Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void load(Context context) {
		final Context appContext = context.getApplicationContext();
		new Thread("SyncInfoLoader") {
			@Override
			public void run() {
				try {
					String udid = AppSession.getInstance().getDeviceInfo().getUdid();
					JSONObject result = HttpClient.get(appContext, "sync/info?udid=" + Uri.encode(udid));
					SyncInfo info = new SyncInfo();
					// optString and optInt give "" and 0 when the reply lacks a field, so a
					// missing backup reads as never backed up, with zero networks.
					info.lastTime = result.optString("lastTime");
					info.count = result.optInt("count");
					// The volatile field is read once, so the check and the send use the same
					// handler. With no handler set, the result is dropped.
					Handler target = handler;
					if (target != null) {
						target.obtainMessage(0, info).sendToTarget();
					}
				} catch (Exception e) {
					LogUtils.warn("SyncInfoLoader", "sync info failed: " + e);
				}
			}
		}.start();
	}
}
