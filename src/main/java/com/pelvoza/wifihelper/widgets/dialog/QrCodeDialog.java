/*
 * Renders an access point's credentials as a QR code, with only a close button shown. ssid, bssid,
 * password and security go into a JSON object whose bytes are encrypted by Encryption.encrypt and
 * then Base64 encoded; that string becomes the QR content. A missing config, or any exception
 * while the image is built, dismisses the dialog.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.util.Encryption;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.google.zxing.client.android.encode.QRCodeEncoder;

import org.json.JSONObject;

public class QrCodeDialog extends BaseDialog {
	private AccessPoint config;

	public QrCodeDialog(Context context, int theme, AccessPoint config) {
		super(context, theme);
		this.config = config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.dialog_qrcode_title);
		
		setContentLayout(R.layout.qrcode);
		
		configureButtons();

		if (null != config) {
			ImageView imageView = (ImageView) findViewById(R.id.qr_image);
			try {
				WindowManager manager = (WindowManager) getContext().getSystemService(
						Context.WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				int smallerDimension = width < height ? width : height;
				// Half of the shorter screen side; on a 720 by 1280 display this gives 720 * 5 /
				// 10 = 360 pixels.
				smallerDimension = smallerDimension * 5 / 10;
				
				JSONObject json = new JSONObject();
	            json.put("ssid", config.ssid);
	            json.put("bssid", config.bssid);
	            json.put("pwd", config.pwd);
	            json.put("security", config.security);
	            byte[] encrypted = Encryption.encrypt(json.toString().getBytes());
	            // The DEFAULT flag inserts line breaks into longer output, and those breaks become
	            // part of the encoded text.
	            String encRes = Base64.encodeToString(encrypted, Base64.DEFAULT);
				
				QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(
						encRes, "TEXT_TYPE", smallerDimension, false);
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				imageView.setImageBitmap(bitmap);
				
				// Logged only once the bitmap has been set without an exception.
				Analytics.getInstance().logEvent("Barcode_Event", "Generate");
			} catch (Exception e) {
				e.printStackTrace();
				this.dismiss();
				Log.e("CodePopupDialog", e.toString());
			}
		} else {
			this.dismiss();
			return;
		}
	}
}
