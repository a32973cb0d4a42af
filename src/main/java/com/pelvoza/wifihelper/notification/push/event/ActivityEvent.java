/*
 * Asks the server once per start() whether a campaign is offered for this device, on a worker
 * thread. Any offer goes to ActivityEventHandler as message 100, with an ActivityEventInfo as its
 * object. An answer without "url" means no campaign and sends nothing.
 */
package com.pelvoza.wifihelper.notification.push.event;

import android.content.Context;
import android.net.Uri;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.bean.ActivityEventInfo;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONObject;

/**
 * The push tick's campaign check: a campaign the server offers goes to ActivityEventHandler.
 */
public class ActivityEvent {
	private static final String TAG = "ActivityEvent";

	final Context context;
	private final ActivityEventHandler handler;

	public ActivityEvent(Context context) {
		this.context = context;
		this.handler = new ActivityEventHandler(this);
	}

	public void start() {
		new Thread(TAG) {
			@Override
			public void run() {
				try {
					JSONObject answer = HttpClient.get(context, "push/activity?udid="
							+ Uri.encode(AppSession.getInstance().getDeviceInfo().getUdid()));
					if (answer.has("url")) {
						ActivityEventInfo info = new ActivityEventInfo();
						info.url = answer.getString("url");
						// optString gives an empty string for a missing key, so only url is
						// required.
						info.type = answer.optString("type");
						info.activityId = answer.optString("activityId");
						info.tipInfo = answer.optString("tipInfo");
						handler.obtainMessage(100, info).sendToTarget();
					}
				} catch (Exception e) {
					// Network or JSON failures are only logged, and no message is sent.
					LogUtils.warn(TAG, "campaign check failed: " + e);
				}
			}
		}.start();
	}
}
