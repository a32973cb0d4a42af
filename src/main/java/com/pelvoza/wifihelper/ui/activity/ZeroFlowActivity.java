/*
 * Screen for sending files that shows a QR code built from text posted by ShareSocketHelper. The
 * helper singleton receives this screen's handler at creation, and any String message becomes the
 * QR content. On destroy the socket server is stopped, and Wi-Fi is restored if no sharing is
 * running and the device's access point is on.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.fileshare.server.WifiHelperSocketServer;
import com.pelvoza.wifihelper.util.LogUtil;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.pelvoza.wifihelper.widgets.Titlebar2;
import com.pelvoza.wifihelper.widgets.TitlebarClickListener;
import com.pelvoza.wifihelper.wifi.ShareSocketHelper;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.QRCodeEncoder;

public class ZeroFlowActivity extends Activity implements TitlebarClickListener {

	private static final String TAG = ZeroFlowActivity.class.getSimpleName();
	View topPanel;
	View qrPanel;
	TextView nameText;
	TextView codeText;
	View tipPanel;
	View bottomPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zeroflow);
		Titlebar2 titlebar = (Titlebar2) findViewById(R.id.titlebar);
		titlebar.setTitle(R.string.send_file);
		titlebar.setRightButton(R.drawable.refresh_view, R.string.refresh);
		titlebar.setTitlebarClickListener(this);
		topPanel = findViewById(R.id.top_panel);
		qrPanel = findViewById(R.id.zeroflow_qr_code);
		nameText = (TextView) findViewById(R.id.wifi_ssid);
		codeText = (TextView) findViewById(R.id.wifi_share_code);
		tipPanel = findViewById(R.id.other_sender);
		bottomPanel = findViewById(R.id.bottom_panel);
		socketHelper = ShareSocketHelper.getInstance(this);
		socketHelper.setHandler(messageHandler);
	}
	
	private ShareSocketHelper socketHelper;
	
	/**
	 * Only String payloads are used; other messages are ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof String) {
				showQrCode((String) msg.obj);
			}
		}
	};

	final void showQrCode(String content) {
		LogUtil.debug(TAG, "setQRCode: " + content);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		int minSide = screenWidth < screenHeight ? screenWidth : screenHeight;
		// The side is a third of the shorter screen edge; for example, 1080x1920 gives 1080 / 3 =
		// 360 px.
		final int qrSide = minSide * 1 / 3;

		try {
			Bitmap qr = new QRCodeEncoder(content, "TEXT_TYPE", qrSide, false).encodeAsBitmap();
			((ImageView) findViewById(R.id.ivQrCode)).setImageBitmap(qr);
		} catch (WriterException e) {
			// An encoding failure is printed, and the image view keeps its previous image.
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		Intent server = new Intent();
		server.setClass(getApplicationContext(), WifiHelperSocketServer.class);
		// The server is stopped on every exit, whether or not sharing is still running.
		stopService(server);
		if (!socketHelper.isSharing() && NetworkUtil.isWifiApEnabled(this)) {
			NetworkUtil.restoreWifi(this);
		}
		super.onDestroy();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onLeftClick() {
		finish();
	}
}
