/*
 * register and unregister build the same broadcast PendingIntent from the context, receiver class
 * and action, so cancel finds the alarm that register set.
 */
package com.pelvoza.wifihelper.notification.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules the push tick: a repeating alarm that broadcasts an action to a receiver.
 */
public class PushAdapter {

	/** The first tick comes one interval from now, then one every interval. */
	public static void register(Context context, int seconds, Class<?> receiver, String action) {
		// The 1000L makes the product a long; for example, 900 seconds gives 900000 ms.
		long interval = seconds * 1000L;
		// ELAPSED_REALTIME counts from boot, including sleep, but does not wake the device, so a
		// tick due during sleep waits until the device wakes.
		alarmManager(context).setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + interval, interval, tick(context, receiver, action));
	}

	public static void unregister(Context context, Class<?> receiver, String action) {
		alarmManager(context).cancel(tick(context, receiver, action));
	}

	private static AlarmManager alarmManager(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static PendingIntent tick(Context context, Class<?> receiver, String action) {
		Intent intent = new Intent(action);
		intent.setClass(context, receiver);
		// Request code 0 and no flags mean a second register with the same action and receiver
		// reuses this PendingIntent, so its alarm replaces the first.
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}
}
