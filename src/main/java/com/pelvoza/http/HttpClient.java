/*
 * get and post build the full address with url, hand it to read, and parse the whole reply body as
 * one UTF-8 JSON object. read opens one connection per call and sends the body if there is one. It
 * rejects any status but 200 and buffers the entire reply in memory.
 */
package com.pelvoza.http;

import android.content.Context;

import com.pelvoza.wifihelper.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP + JSON calls to the app's server, whose address is the string resource
 * server_url. Callers run them on a background thread.
 */
public class HttpClient {
	/**
	 * In milliseconds, and used for both the connect and the read timeout, so each phase of one
	 * call can wait about 5 s.
	 */
	private static final int TIMEOUT = 5000;

	public static String url(Context context, String path) {
		// No separator is added, so the resource value or the path must supply the slash between
		// them.
		return context.getString(R.string.server_url) + path;
	}

	public static JSONObject get(Context context, String path) throws IOException, JSONException {
		return new JSONObject(new String(read(url(context, path), null), "UTF-8"));
	}

	public static JSONObject post(Context context, String path, JSONObject body) throws IOException, JSONException {
		return new JSONObject(new String(read(url(context, path), body.toString().getBytes("UTF-8")), "UTF-8"));
	}

	/** GETs the address, or POSTs body to it when body is not null; a status other than 200 throws. */
	public static byte[] read(String address, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (body != null) {
				// setDoOutput must come before getOutputStream. The body is written and closed
				// before the status is asked for, which is when it is sent.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + address);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads 8 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// Runs after success, a status error or an I/O failure alike, so no connection is left
			// open.
			conn.disconnect();
		}
	}
}
