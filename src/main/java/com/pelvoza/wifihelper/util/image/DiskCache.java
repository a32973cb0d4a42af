/*
 * Maps each key to a file named after its MD5 digest, so any URL becomes a name of fixed length
 * that is safe to use as a path. get reads the whole file back, and put overwrites any earlier
 * file for the same key.
 */
package com.pelvoza.wifihelper.util.image;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Image bytes kept as files in a folder of the app's cache directory, one file per URL.
 */
public class DiskCache {
	private final File dir;

	public DiskCache(Context context, String name) {
		dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
	}

	private File file(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// %032x keeps leading zero digits, so every file name has exactly 32 hex characters.
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stored bytes, or null when none are stored. */
	public byte[] get(String key) {
		File f = file(key);
		if (!f.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the file, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// To callers, a read error looks the same as a cache miss.
			return null;
		}
	}

	public void put(String key, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file(key));
		out.write(data);
		out.close();
	}
}
