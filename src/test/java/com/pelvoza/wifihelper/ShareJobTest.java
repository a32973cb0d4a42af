package com.pelvoza.wifihelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvoza.http.HttpClient;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.wifi.WifiShareActivity;
import com.pelvoza.wifihelper.util.Encryption;
import com.pelvoza.wifihelper.widgets.dialog.PasswordDialog;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
	private static final String BSSID = "00:11:22:33:44:03";
	private BackendServer server;
	private WifiHelperActivity main;

	@After
	public void tearDown() {
		server.stop();
	}

	private void tap(int id) throws Exception {
		main.findViewById(id).performClick();
		settle();
	}

	private void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void shareAsksTheUnknownPasswordAndUploadsItWithTheLocation() throws Exception {
		server = BackendServer.start(8765);
		Context app = RuntimeEnvironment.getApplication();
		SettingsPrefs.setDisclaimerAgreed(app);
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setScanResults(
				Arrays.asList(ShadowScanResult.newInstance("Office", BSSID, "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(BSSID);
		shadowOf(wifiManager).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		tap(R.id.btn_share_pwd);
		PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.passwordField)).setText("office123");
		dialog.findViewById(R.id.confirm).performClick();
		settle();
		assertEquals(main.getString(R.string.location_failed_prompt), ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		tap(R.id.btn_share_pwd);
		assertEquals("office123", HttpClient.get(app, "wifi/password?bssid=" + BSSID).getString("pwd"));
		assertEquals(BSSID, HttpClient.get(app, "wifi/nearby?lat=31.2&lon=121.5&radius=5").getJSONArray("list")
				.getJSONObject(0).getString("bssid"));
		assertEquals(main.getString(R.string.share_success_while_wait_mission_complete), ShadowToast.getTextOfLatestToast());
		tap(R.id.btn_share_pwd);
		assertEquals(2, ShadowToast.shownToastCount());
		app.getSharedPreferences("app_status", 0).edit().clear().commit();
		HttpClient.post(app, "sync/upload", new JSONObject().put("udid", AppSession.getInstance().getDeviceInfo().getUdid())
				.put("networks", new JSONArray()));
		tap(R.id.btn_share_pwd);
		assertEquals(main.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

		tap(R.id.btn_qr_code);
		assertEquals(Base64.encodeToString(Encryption.encrypt(new JSONObject().put("ssid", "Office").put("bssid", BSSID)
				.put("pwd", "office123").put("security", 2).toString().getBytes()), Base64.DEFAULT),
				decode((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_image)));

		Intent intent = new Intent(app, WifiShareActivity.class).putExtra("wifi_ssid", "Office");
		WifiShareActivity share = Robolectric.buildActivity(WifiShareActivity.class,
				new Intent(intent).putExtra("wifi_pwd", "office123")).setup().get();
		assertEquals("Office", ((TextView) share.findViewById(R.id.wifi_ssid)).getText().toString());
		assertEquals("office123", ((TextView) share.findViewById(R.id.wifi_pwd)).getText().toString());
		assertEquals(share.getString(R.string.qr_code_wifi_prefix) + "Office" + share.getString(R.string.qr_code_wifi_mid)
				+ "office123]", decode((ImageView) share.findViewById(R.id.qr_code)));
		share.findViewById(R.id.btn_share_to_weixin).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(share.getString(R.string.share_content, "Office", "office123"), UMSocialService.lastPostedContent);
		WifiShareActivity ap = Robolectric.buildActivity(WifiShareActivity.class,
				new Intent(intent).putExtra("wifi_ap_exist", true)).setup().get(); // the stored password
		assertEquals(decode((ImageView) share.findViewById(R.id.qr_code)), decode((ImageView) ap.findViewById(R.id.qr_code)));

		WifiShareActivity empty = Robolectric.buildActivity(WifiShareActivity.class, intent).setup().get();
		assertTrue(empty.isFinishing());
		assertEquals(empty.getString(R.string.share_fail_for_empty_pwd), ShadowToast.getTextOfLatestToast());
	}

	private static String decode(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
				.getText();
	}
}
