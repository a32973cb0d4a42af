/*
 * Each scan() reads the neighbour table on a new thread. It then takes the scanner's lock, which
 * scan() and stop() also hold, and checks that no later scan() or stop() has moved the scan id on
 * before it stores the list and posts MSG_SCANNED. A stale scan therefore never overwrites a newer
 * result or posts after stop().
 */
package com.pelvoza.wifihelper.ui;

import android.content.Context;
import android.os.Handler;

import com.pelvoza.wifihelper.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the other devices on the current Wi-Fi network in the system's neighbour (ARP) table, on
 * a background thread. Each scan posts a Boolean (the table could be read) to the handler.
 */
public class DeviceScanner {
	/** The neighbour table read; a test may point it at a file of its own. */
	static String arpTable = "/proc/net/arp";
	private static final int MSG_SCANNED = 1;
	private static final int FLAG_COMPLETE = 0x2;

	private final Handler handler;
	private volatile List<String> devices;
	private int scanId;

	public DeviceScanner(Context context, Handler handler) {
		this.handler = handler;
	}

	public synchronized void scan() {
		// The id ties the thread to this call; e.g. scan() as id 3 followed by stop() makes scanId
		// 4, so thread 3 returns silently.
		final int id = ++scanId;
		new Thread("DeviceScanner") {
			@Override
			public void run() {
				List<String> found = readTable();
				synchronized (DeviceScanner.this) {
					if (id != scanId) {
						return;
					}
					// A failed read keeps the previous list but still posts false.
					if (found != null) {
						devices = found;
					}
					handler.obtainMessage(MSG_SCANNED, Boolean.valueOf(found != null)).sendToTarget();
				}
			}
		}.start();
	}

	/** Drops the result of a scan still running. */
	public synchronized void stop() {
		scanId++;
	}

	public void refresh() {
		scan();
	}

	/** The IP addresses of the devices the last scan found, or null before any scan. */
	public List<String> getDevices() {
		return devices;
	}

	/** Complete entries with a hardware address; null when the table cannot be read. */
	private static List<String> readTable() {
		List<String> found = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(arpTable));
			// Skips the header line.
			reader.readLine();
			for (String line; (line = reader.readLine()) != null;) {
				String[] fields = line.trim().split("\\s+");
				// The fields are IP, hardware type, flags and hardware address; flags are hex such
				// as "0x2", which Integer.decode reads. An IP listed on two interfaces counts
				// once, and one bad flag value fails the whole read.
				if (fields.length >= 4 && (Integer.decode(fields[2]) & FLAG_COMPLETE) != 0
						&& !"00:00:00:00:00:00".equals(fields[3]) && !found.contains(fields[0])) {
					found.add(fields[0]);
				}
			}
			return found;
		} catch (IOException | NumberFormatException e) {
			LogUtils.warn("DeviceScanner", "cannot read " + arpTable + ": " + e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
