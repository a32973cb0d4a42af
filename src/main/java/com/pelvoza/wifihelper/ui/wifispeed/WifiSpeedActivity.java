/*
 * Times one download of TEST_BYTES bytes on a background thread and reports the result through a
 * main-thread Handler. The thread always sends message 0, either with a Double speed or with no
 * object. handleMessage tells success from failure only by whether obj is a Double.
 */
package com.pelvoza.wifihelper.ui.wifispeed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.LogUtils;

import java.io.IOException;

/**
 * Speed test: downloads a known number of bytes from the app's server and shows the speed. A
 * completed test sets RESULT_OK.
 */
public class WifiSpeedActivity extends Activity {
	static final int TEST_BYTES = 1024 * 1024;

	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_speed);
		resultText = (TextView) findViewById(R.id.speed_result);
		resultText.setText(R.string.speed_testing);
		final String url = HttpClient.url(this, "speed?bytes=" + TEST_BYTES);
		new Thread("WifiSpeedTest") {
			@Override
			public void run() {
				try {
					long start = System.nanoTime();
					byte[] data = HttpClient.read(url, null);
					// The elapsed time is floored at one nanosecond, so the division below can
					// never be by zero.
					long nanos = Math.max(1, System.nanoTime() - start);
					// A body that is too short or too long counts as a failure, so the reported
					// speed always refers to exactly TEST_BYTES.
					if (data.length != TEST_BYTES) {
						throw new IOException("got " + data.length + " of " + TEST_BYTES + " bytes");
					}
					// The speed is in KiB per second: 1048576 bytes in 2 s gives 1024 / 2 = 512.
					handler.obtainMessage(0, Double.valueOf(data.length / 1024.0 / (nanos / 1e9))).sendToTarget();
				} catch (IOException e) {
					LogUtils.warn("WifiSpeedActivity", "speed test failed: " + e);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * The handler is created with the activity on the main thread, so its messages are handled
	 * there and it may touch resultText.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof Double) {
				resultText.setText(getString(R.string.speed_result, (Double) msg.obj));
				setResult(RESULT_OK);
			} else {
				resultText.setText(R.string.speed_fail);
			}
		}
	};
}
