/*
 * Plain data that SyncInfoLoader fills from the server reply.
 */
package com.pelvoza.wifihelper.wifi.sync;

/**
 * This device's backup as the app's server reports it: the last backup time ("" when never) and
 * the number of networks backed up.
 */
public class SyncInfo {
	public String lastTime;
	public int count;
}
