package com.pelvoza.wifihelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.fileshare.server.WifiHelperSocketServer;
import com.pelvoza.wifihelper.ui.activity.ZeroFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZeroFlowJobTest {

	@Test
	public void screenOffersTheAppPackageUntilItCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		var screen = Robolectric.buildActivity(ZeroFlowActivity.class).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(WifiHelperSocketServer.class.getName(), start.getComponent().getClassName());
		var service = Robolectric.buildService(WifiHelperSocketServer.class, start).create().startCommand(0, 1);
		shadowOf(getMainLooper()).idle();

		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.get().findViewById(R.id.ivQrCode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String address = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
		assertTrue(address, address.matches("http://127\\.0\\.0\\.1:\\d+/"));

		// under Robolectric the installed package file is the resource package the app runs from
		byte[] apk = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
		assertTrue(apk.length > 0);
		assertArrayEquals(apk, HttpClient.read(address, null));

		screen.pause().stop().destroy();
		assertEquals(WifiHelperSocketServer.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertThrows(IOException.class, () -> HttpClient.read(address, null));
	}
}
