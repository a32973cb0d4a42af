/*
 * Polls Wi-Fi state on the handler's thread after a connection attempt begins. start resets the
 * count, and cancel stops the polling. Every message uses what 0, so the receiver tells them apart
 * by obj: null, TRUE or FALSE.
 */
package com.pelvoza.wifihelper.wifi.connect;

import android.content.Context;
import android.os.Handler;

import com.pelvoza.wifihelper.util.NetworkUtil;

/**
 * Watches a connection attempt: posts a message without a Boolean when it starts, then checks
 * every second and posts Boolean.TRUE once Wi-Fi is connected, or Boolean.FALSE after 30 s.
 */
public class ConnectTask implements Runnable {
	private static final long INTERVAL = 1000;
	private static final int MAX_CHECKS = 30;

	private final Context context;
	private final Handler handler;
	private int checks;

	public ConnectTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void start() {
		// Removing earlier runs first keeps a restarted attempt from running two polling chains at
		// once.
		cancel();
		checks = 0;
		handler.sendEmptyMessage(0);
		handler.postDelayed(this, INTERVAL);
	}

	public void cancel() {
		handler.removeCallbacks(this);
	}

	public void run() {
		// The first check runs 1 s after start. If the 30th check still finds no connection, about
		// 30 s in, FALSE is posted and nothing is rescheduled.
		if (NetworkUtil.isWifiConnected(context)) {
			handler.obtainMessage(0, Boolean.TRUE).sendToTarget();
		} else if (++checks >= MAX_CHECKS) {
			handler.obtainMessage(0, Boolean.FALSE).sendToTarget();
		} else {
			handler.postDelayed(this, INTERVAL);
		}
	}
}
