/*
 * Shows a Wi-Fi network's name, its password and a QR code for it, and offers sharing through a
 * social share dialog. The ssid and password come from the intent, except in AP share mode, where
 * the password is the one last stored in the "sp_share_definitely_pwd" preferences. An empty
 * password closes the screen with a toast; otherwise the password is stored back to those
 * preferences before anything is drawn. onActivityResult passes sign-in results to the social
 * service's SSO handler.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.encode.QRCodeEncoder;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.share.WifiShareDialog;
import com.pelvoza.wifihelper.widgets.Titlebar2;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

/**
 * WiFi分享页面
 */
public class WifiShareActivity extends Activity {
	
	/**
	 * Holds the intent's ssid and the password actually shown; the QR code and shareWifi both read
	 * it.
	 */
	AccessPoint shareInfo;
	
	private UMSocialService socialService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_share);
		boolean isApShareMode = getIntent().getBooleanExtra("wifi_ap_exist", false);
		socialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
        shareInfo = new AccessPoint();
        shareInfo.ssid = getIntent().getStringExtra("wifi_ssid");
        shareInfo.pwd = getIntent().getStringExtra("wifi_pwd");
        
        String displaySsid = shareInfo.ssid;
        String displayPwd = shareInfo.pwd;
        if (isApShareMode) {
        	// In AP share mode the intent's password is not used; with nothing stored this yields
        	// an empty string, which leads to the toast below.
        	displayPwd = getSharedPreferences("sp_share_definitely_pwd", Context.MODE_PRIVATE).getString("wifi_pwd", "");
        }
        if (TextUtils.isEmpty(displayPwd)) {
        	Toast.makeText(this, R.string.share_fail_for_empty_pwd, Toast.LENGTH_SHORT).show();
        	finish();
        	// finish does not end onCreate, so this return keeps the views from being set up.
        	return;
        }
        // Written on every successful open, so the next launch in AP share mode shows this
        // password.
        getSharedPreferences("sp_share_definitely_pwd", Context.MODE_PRIVATE).edit().putString("wifi_pwd", displayPwd).commit();
        shareInfo.pwd = displayPwd;
        ((TextView) findViewById(R.id.wifi_ssid)).setText(displaySsid);
        ((TextView) findViewById(R.id.wifi_pwd)).setText(displayPwd);
        ImageView imageView = (ImageView) findViewById(R.id.qr_code);
        // The QR code uses the intent's ssid and the shown password, both held in shareInfo.
        drawQrCode(shareInfo, imageView);
        
        findViewById(R.id.btn_share_to_weixin).setOnClickListener(new ShareClickListener(this));
        Titlebar2 titlebar = (Titlebar2) findViewById(R.id.wifi_secure_tb);
        titlebar.setLeftButton(R.drawable.wili_selector, R.string.next);
		titlebar.setTitlebarClickListener(new ShareTitlebarClickListener(this));
		// The "wifi_ap" extra, separate from "wifi_ap_exist", shows the bssid text and picks the
		// management title.
		if (getIntent().getBooleanExtra("wifi_ap", false)) {
			findViewById(R.id.text_bssid).setVisibility(View.VISIBLE);
			titlebar.setTitle(R.string.wifi_ap_share_management);
		} else {
			titlebar.setTitle(R.string.wifi_share);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by request code; a code it does not know gives null and the
		// result is ignored.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
        	ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	
	protected void shareWifi(AccessPoint wifi) {
		 // The dialog gets a query string of the ssid and password, and a share text formatted
		 // from the same two values.
		 final String infor = "?ssid="+shareInfo.ssid+"&pwd="+shareInfo.pwd;
         WifiShareDialog dialog = new WifiShareDialog(this, infor);
		 dialog.show(this, getString(R.string.share_content, shareInfo.ssid, shareInfo.pwd));
	}

	private void drawQrCode(AccessPoint wifi, ImageView imageView) {
		try {
			Drawable drawable = getResources().getDrawable(R.drawable.qr_border);
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			// The QR side is the smaller of the border drawable's intrinsic sizes: 300 by 280
			// gives 280.
			int qrLength = (w >= h) ? h : w;
			String pre = getString(R.string.qr_code_wifi_prefix);
			String mid = getString(R.string.qr_code_wifi_mid);
			// The text is the prefix string, the ssid, the middle string, the password and a
			// closing bracket.
			String qrText = pre+ wifi.ssid + mid + wifi.pwd + "]";
			QRCodeEncoder encoder = new QRCodeEncoder(qrText,"TEXT_TYPE",
					qrLength, false);
			Bitmap bitmap = encoder.encodeAsBitmap();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}
}
