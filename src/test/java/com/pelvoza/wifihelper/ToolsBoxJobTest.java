package com.pelvoza.wifihelper;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.DeviceScanner;
import com.pelvoza.wifihelper.ui.TutorialActivity;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.activity.WifiSyncActivity;
import com.pelvoza.wifihelper.ui.activity.ZeroFlowActivity;
import com.pelvoza.wifihelper.ui.settings.SettingsActivity;
import com.pelvoza.wifihelper.ui.toolsbox.ToolsBoxFragment;
import com.pelvoza.wifihelper.ui.wifispeed.WifiSpeedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsBoxJobTest {
	private BackendServer server;
	private File arp;
	private WifiHelperActivity main;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		arp = File.createTempFile("arp", null);
		write("192.168.1.1 0x1 0x2 00:11:22:33:44:55 * wlan0\n192.168.1.23 0x1 0x2 66:77:88:99:aa:bb * wlan0\n"
				+ "192.168.1.40 0x1 0x0 00:00:00:00:00:00 * wlan0\n");
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", arp.getPath());
		SettingsPrefs.setDisclaimerAgreed(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		arp.delete();
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", "/proc/net/arp");
	}

	@Test
	public void paneShowsThisDeviceCountsTheNeighbourTableAndEachCellOpensItsScreen() throws Exception {
		TextView count = main.findViewById(R.id.text_device_count);
		assertEquals(AppSession.getInstance().getDeviceInfo().getName(), main.<TextView>findViewById(R.id.text_device_name).getText().toString());
		await(() -> main.getString(R.string.device_count, 2).contentEquals(count.getText()));

		write("");
		((ToolsBoxFragment) main.getSupportFragmentManager().findFragmentById(R.id.toolsBoxFragment)).restartScan();
		await(() -> main.getString(R.string.device_count, 0).contentEquals(count.getText()));

		Class<?>[] screens = { WifiSpeedActivity.class, WifiSyncActivity.class, SettingsActivity.class,
				TutorialActivity.class, ZeroFlowActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), click(i).getComponent().getClassName());
		}
	}

	@Test
	public void completedToolsShowTheirMissionAndAFailedSpeedTestNothing() throws Exception {
		Activity speed = open(WifiSpeedActivity.class, 0);
		await(() -> speed.<TextView>findViewById(R.id.speed_result).getText().toString().endsWith("KB/s"));
		assertEquals(main.getString(R.string.complete_speed_test_mission), resultToast(speed));

		Activity sync = open(WifiSyncActivity.class, 1);
		sync.findViewById(R.id.syncIcon).performClick();
		sync.onBackPressed();
		assertEquals(main.getString(R.string.complete_wifi_sync_mission), resultToast(sync));

		ShadowToast.reset();
		server.stop();
		Activity failed = open(WifiSpeedActivity.class, 0);
		await(() -> failed.getString(R.string.speed_fail).contentEquals(failed.<TextView>findViewById(R.id.speed_result).getText()));
		failed.onBackPressed();
		assertNull(resultToast(failed));
	}

	private Intent click(int position) {
		main.<GridView>findViewById(R.id.grid_wifi_helper).performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private Activity open(Class<? extends Activity> screen, int cell) {
		return Robolectric.buildActivity(screen, click(cell)).setup().get();
	}

	private String resultToast(Activity screen) {
		shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
		return ShadowToast.getTextOfLatestToast();
	}

	private void write(String entries) throws Exception {
		Files.write(arp.toPath(), ("IP address HW type Flags HW address Mask Device\n" + entries).getBytes());
	}

	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 250);
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
	}
}
