/*
 * Process-wide singleton that starts WifiHelperSocketServer. Once the server reports its port
 * through onServerStarted, it posts the download address to the handler set last. Each download is
 * bracketed by onDownloadStarted and onDownloadFinished, which keep the running count that
 * isSharing reads. The calls must pair, or isSharing stays true or turns false too early. The
 * handler field is volatile and is read once into a local before each use.
 */
package com.pelvoza.wifihelper.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.format.Formatter;

import com.pelvoza.wifihelper.fileshare.server.WifiHelperSocketServer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends this app to a friend on the same Wi-Fi network: starts WifiHelperSocketServer and hands
 * the handler, as a String, the address a friend opens to download the app.
 */
public class ShareSocketHelper {
	private static ShareSocketHelper instance;

	private Context context;
	private volatile Handler handler;
	private final AtomicInteger downloads = new AtomicInteger();

	public static synchronized ShareSocketHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareSocketHelper();
		}
		// This is refreshed on every call with the application context, so the singleton never
		// keeps an Activity that was passed in.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** Starts the server; the address follows on the handler once it listens. */
	public void setHandler(Handler handler) {
		this.handler = handler;
		context.startService(new Intent(context, WifiHelperSocketServer.class));
	}

	/** Whether a friend's download is in progress. */
	public boolean isSharing() {
		return downloads.get() > 0;
	}

	/** Called by the server once it listens on port. */
	public void onServerStarted(int port) {
		// Reading the field once means the null check and the send use the same handler, even if
		// setHandler runs in between.
		Handler target = handler;
		if (target != null) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			String host = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
			target.obtainMessage(0, "http://" + host + ":" + port + "/").sendToTarget();
		}
	}

	public void onDownloadStarted() {
		downloads.incrementAndGet();
	}

	public void onDownloadFinished() {
		downloads.decrementAndGet();
	}
}
