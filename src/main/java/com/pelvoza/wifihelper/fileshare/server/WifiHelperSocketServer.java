/*
 * The first start command opens the listening socket, every start reports its port to
 * ShareSocketHelper, and each accepted client is served on its own thread. serve reads the request
 * head and answers 405 for anything but GET, or 404 when the package file is missing. Otherwise it
 * streams the file, telling the helper when the download starts and finishes. onDestroy closes the
 * socket, which ends the accept loop.
 */
package com.pelvoza.wifihelper.fileshare.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvoza.wifihelper.util.LogUtils;
import com.pelvoza.wifihelper.wifi.ShareSocketHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on a free local port and answers every HTTP GET with this app's own package file, so a
 * friend on the same network can download the app. Stopping the service closes the port.
 */
public class WifiHelperSocketServer extends Service {
	private static final String TAG = "WifiHelperSocketServer";

	private ServerSocket serverSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (serverSocket == null) {
			try {
				// Port 0 lets the system pick any free port; its number is known only through
				// getLocalPort.
				serverSocket = new ServerSocket(0);
			} catch (IOException e) {
				LogUtils.warn(TAG, "cannot listen: " + e);
				stopSelf();
				// Not sticky: the system does not restart the service with a new start command
				// after killing it.
				return START_NOT_STICKY;
			}
			final ServerSocket server = serverSocket;
			new Thread(TAG) {
				@Override
				public void run() {
					try {
						while (true) {
							// accept blocks until a client connects. Closing the socket in
							// onDestroy makes it throw, which ends this loop in the catch below.
							final Socket client = server.accept();
							if (server.isClosed()) { // came in while onDestroy closed the socket: not served
								client.close();
								return;
							}
							new Thread(TAG) {
								@Override
								public void run() {
									serve(client);
								}
							}.start();
						}
					} catch (IOException e) {
						LogUtils.info(TAG, "stopped listening: " + e);
					}
				}
			}.start();
		}
		// Runs on repeated starts too, so the helper learns the port even when the socket already
		// existed.
		ShareSocketHelper.getInstance(this).onServerStarted(serverSocket.getLocalPort());
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
		}
		super.onDestroy();
	}

	final void serve(Socket client) {
		ShareSocketHelper helper = ShareSocketHelper.getInstance(this);
		InputStream file = null;
		try {
			// ISO-8859-1 maps each byte to one char, so the ASCII request line reads exactly as
			// the bytes arrive.
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String request = in.readLine();
			// the rest of the request head is read so that closing the socket does not reset it
			String line = request;
			// Stops at the blank line that ends the head, or at the end of the stream.
			while (line != null && line.length() > 0) {
				line = in.readLine();
			}
			OutputStream out = client.getOutputStream();
			// sourceDir is the path of this app's installed package file.
			File apk = new File(getApplicationInfo().sourceDir);
			if (request == null || !request.startsWith("GET ")) {
				out.write("HTTP/1.0 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
			} else if (!apk.isFile()) {
				out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				file = new FileInputStream(apk);
				helper.onDownloadStarted();
				// HTTP/1.0 with a Content-Length lets the receiver check that all bytes came
				// before the socket is closed.
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/vnd.android.package-archive\r\nContent-Length: "
						+ apk.length() + "\r\nContent-Disposition: attachment; filename=\"" + getPackageName()
						+ ".apk\"\r\n\r\n").getBytes("ISO-8859-1"));
				byte[] buffer = new byte[8192];
				for (int n; (n = file.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			out.flush();
		} catch (IOException e) {
			LogUtils.warn(TAG, "download failed: " + e);
		} finally {
			try {
				// file is set only on the path that called onDownloadStarted, so each finish
				// notice pairs with a start, even when sending failed.
				if (file != null) {
					file.close();
					helper.onDownloadFinished();
				}
				client.close();
			} catch (IOException e) {
			}
		}
	}
}
