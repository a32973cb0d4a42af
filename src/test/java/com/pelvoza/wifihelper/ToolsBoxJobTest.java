package com.pelvoza.wifihelper;

import android.app.Activity;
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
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
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private BackendServer server;
	private String table;
	private File arp;
	private WifiHelperActivity main;
	private ToolsBoxFragment tools;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start(8765);
		arp = temp.newFile("arp");
		write("192.168.1.1      0x1         0x2         00:11:22:33:44:55     *        wlan0",
				"192.168.1.23     0x1         0x2         66:77:88:99:aa:bb     *        wlan0",
				"192.168.1.40     0x1         0x0         00:00:00:00:00:00     *        wlan0");
		table = ReflectionHelpers.getStaticField(DeviceScanner.class, "arpTable");
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", arp.getPath());
		SettingsPrefs.setDisclaimerAgreed(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
		main.findViewById(R.id.sync).performClick();
		tools = (ToolsBoxFragment) main.getSupportFragmentManager().findFragmentById(R.id.toolsBoxFragment);
	}

	@After
	public void tearDown() {
		server.stop();
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", table);
	}

	@Test
	public void paneShowsThisDeviceAndCountsTheNeighbourTable() throws Exception {
		final TextView count = (TextView) main.findViewById(R.id.text_device_count);
		assertEquals(AppSession.getInstance().getDeviceInfo().getName(), ((TextView) main.findViewById(R.id.text_device_name)).getText().toString());
		await(() -> count.getText().toString().equals(main.getString(R.string.device_count, 2)));

		write();
		tools.restartScan();
		await(() -> count.getText().toString().equals(main.getString(R.string.device_count, 0)));
	}

	@Test
	public void eachCellOpensItsScreen() {
		Class<?>[] screens = { WifiSpeedActivity.class, WifiSyncActivity.class, SettingsActivity.class,
				TutorialActivity.class, ZeroFlowActivity.class };
		for (int i = 0; i < screens.length; i++) {
			assertEquals(screens[i].getName(), click(i).intent.getComponent().getClassName());
		}
	}

	@Test
	public void completedSpeedTestShowsTheMissionAndAFailedOneNothing() throws Exception {
		IntentForResult started = click(0);
		final WifiSpeedActivity speed = Robolectric.buildActivity(WifiSpeedActivity.class, started.intent).setup().get();
		final TextView result = (TextView) speed.findViewById(R.id.speed_result);
		await(() -> result.getText().toString().endsWith("KB/s"));
		assertEquals(Activity.RESULT_OK, shadowOf(speed).getResultCode());
		shadowOf(main).receiveResult(started.intent, shadowOf(speed).getResultCode(), null);
		assertEquals(main.getString(R.string.complete_speed_test_mission), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		server.stop();
		final WifiSpeedActivity failed = Robolectric.buildActivity(WifiSpeedActivity.class, click(0).intent).setup().get();
		final TextView failText = (TextView) failed.findViewById(R.id.speed_result);
		await(() -> failText.getText().toString().equals(failed.getString(R.string.speed_fail)));
		failed.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).getResultCode());
		shadowOf(main).receiveResult(started.intent, shadowOf(failed).getResultCode(), null);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void leavingTheSyncScreenDuringASyncCompletesTheMission() {
		IntentForResult started = click(1);
		WifiSyncActivity sync = Robolectric.buildActivity(WifiSyncActivity.class, started.intent).setup().get();
		sync.findViewById(R.id.syncIcon).performClick();
		sync.onBackPressed();
		shadowOf(main).receiveResult(started.intent, shadowOf(sync).getResultCode(), null);
		assertEquals(main.getString(R.string.complete_wifi_sync_mission), ShadowToast.getTextOfLatestToast());
	}

	private IntentForResult click(int position) {
		GridView grid = (GridView) main.findViewById(R.id.grid_wifi_helper);
		grid.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	private void write(String... entries) throws Exception {
		StringBuilder table = new StringBuilder("IP address       HW type     Flags       HW address            Mask     Device\n");
		for (String entry : entries) {
			table.append(entry).append('\n');
		}
		Files.write(arp.toPath(), table.toString().getBytes("UTF-8"));
	}

	private static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); ) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(getMainLooper()).idle();
		}
	}
}
