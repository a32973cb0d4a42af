/*
 * Each broadcast starts three independent checks on the application context: the version check,
 * the campaign check and, through fetchMessages, the new-Wi-Fi messages, the last on a worker
 * thread. onReceive returns at once, and each check logs and drops its own failure. Notices are
 * raised on the main thread, because they are posted through a Handler on the main looper.
 */
package com.pelvoza.wifihelper.notification.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.notification.push.event.ActivityEvent;
import com.pelvoza.wifihelper.notification.push.event.PushEventSource;
import com.pelvoza.wifihelper.push.PushMessage;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONArray;

/**
 * The push tick: checks for a new version, a campaign and new-Wi-Fi messages.
 */
public class PushBroadcast extends BroadcastReceiver {
	private static final String TAG = "PushBroadcast";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application context outlives this call, so the threads started below may keep using
		// it.
		Context app = context.getApplicationContext();
		new PushEventSource(app).start();
		new ActivityEvent(app).start();
		fetchMessages(app);
	}

	/** Each new-Wi-Fi message not yet fetched by this device becomes a notice. */
	private void fetchMessages(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(TAG) {
			@Override
			public void run() {
				try {
					JSONArray list = HttpClient.get(context, "push/messages?udid="
							+ Uri.encode(AppSession.getInstance().getDeviceInfo().getUdid())).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						final PushMessage message = new PushMessage();
						// A message without "body" makes getString throw, which ends the loop;
						// notices already posted still show.
						message.body = list.getJSONObject(i).getString("body");
						main.post(new Runnable() {
							@Override
							public void run() {
								WifiNotificationManager.getInstance().showNewWifiNotification(context, message);
							}
						});
					}
				} catch (Exception e) {
					LogUtils.warn(TAG, "push messages failed: " + e);
				}
			}
		}.start();
	}
}
