package com.pelvoza.wifihelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.bean.ActivityInfo;
import com.pelvoza.wifihelper.bean.ActivityInfoStore;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.DeviceScanner;
import com.pelvoza.wifihelper.ui.activity.JoinActivity;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Issue 14: push notices (new version, campaign, new Wi-Fi) and the campaign screen. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	private static final String URL = "http://localhost:8765/campaign.html";
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final SharedPreferences stamps = app.getSharedPreferences("wifihelper", Context.MODE_PRIVATE);
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start(8765);
		SettingsPrefs.setDisclaimerAgreed(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pushTickPostsThreeNoticesThatOpenTheirScreens() throws Exception {
		ActivityController<WifiHelperActivity> main = Robolectric.buildActivity(WifiHelperActivity.class).setup();
		onWifi(); // the version check runs on Wi-Fi only
		AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarm).fireAlarm(shadowOf(alarm).peekNextScheduledAlarm()); // the push tick
		await(() -> shadowOf(nm).size() == 3 && stamps.contains("push_event_new_version") && stamps.contains("push_event_activity"));
		assertEquals(app.getString(R.string.notification_new_version), status(R.id.notification_version));
		assertEquals("Invite friends and win a month of free Wi-Fi", status(R.id.notification_activity));
		assertEquals("A new shared Wi-Fi is near you: Book-Nook", status(R.id.notify_wifi_new));

		Intent campaign = shadowOf(shadowOf(nm).getNotification(R.id.notification_activity).contentIntent).getSavedIntent();
		WifiHelperActivity fresh = Robolectric.buildActivity(WifiHelperActivity.class, campaign).setup().get();
		assertEquals(JoinActivity.class.getName(), started(fresh));
		assertEquals("a1", ActivityInfoStore.getInstance().get().activityId);
		ActivityInfoStore.getInstance().set(null);
		main.newIntent(campaign);
		assertEquals(JoinActivity.class.getName(), started(main.get()));
		assertEquals(URL, ActivityInfoStore.getInstance().get().url);

		main.newIntent(shadowOf(shadowOf(nm).getNotification(R.id.notification_version).contentIntent).getSavedIntent());
		assertEquals(app.getString(R.string.umeng_update_title, "1.1"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pushOffPostsNothingButStoresTimestamps() throws Exception {
		SettingsPrefs.setPushEnabled(app, false);
		onWifi();
		app.sendBroadcast(new Intent("com.pelvoza.wifihelper.PUSH"));
		await(() -> stamps.contains("push_event_new_version") && stamps.contains("push_event_activity"));
		Thread.sleep(500);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void campaignPageByTypeAndFailedJoinCloses() throws Exception {
		assertEquals(URL, loaded(open("weibo", "a1")));
		JoinActivity invite = open("invite", "a1");
		await(() -> loaded(invite) != null);
		assertEquals(URL + "?udid=" + AppSession.getInstance().getDeviceInfo().getUdid(), loaded(invite));
		JoinActivity unknown = open("invite", "no-such-campaign");
		await(() -> unknown.isFinishing());
		assertEquals(app.getString(R.string.joinWrongMessage), ShadowToast.getTextOfLatestToast());
		assertNull(loaded(unknown));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void friendsThenSignInShowCountAndSendPostsAndCloses() throws Exception {
		File arp = File.createTempFile("arp", ".txt");
		Files.write(arp.toPath(), "IP type flags mac\n10.0.0.2 1 0x2 a:b:c:d:e:1\n10.0.0.3 1 0x2 a:b:c:d:e:2\n".getBytes());
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", arp.getPath());
		try {
			JoinActivity join = open("weibo", "a1");
			View panel = join.findViewById(R.id.result_panel);
			View send = ((ViewGroup) join.findViewById(R.id.titlebar)).getChildAt(2);
			pageCanBeCaptured(join);
			send.performClick(); // refresh: scan for friends, then sign in
			await(() -> panel.getVisibility() == View.VISIBLE);
			assertEquals("2 friends found", ((TextView) join.findViewById(R.id.share_message)).getText().toString());
			pageCanBeCaptured(join);
			send.performClick();
			shadowOf(getMainLooper()).idle();
			assertEquals("2 friends found", UMSocialService.lastPostedContent);
			assertTrue(join.isFinishing());
		} finally {
			ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", "/proc/net/arp");
		}
	}

	private JoinActivity open(String type, String id) {
		ActivityInfo info = new ActivityInfo();
		info.url = URL;
		info.type = type;
		info.activityId = id;
		ActivityInfoStore.getInstance().set(info);
		return Robolectric.buildActivity(JoinActivity.class).setup().get();
	}

	private static String started(WifiHelperActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	private static String loaded(JoinActivity join) {
		return shadowOf((WebView) join.findViewById(R.id.activity_webview)).getLastLoadedUrl();
	}

	/** Robolectric's WebView has no page to capture: give it one. */
	private static void pageCanBeCaptured(JoinActivity join) {
		WebView web = (WebView) join.findViewById(R.id.activity_webview);
		Object provider = ReflectionHelpers.getField(web, "mProvider");
		Picture page = new Picture();
		page.beginRecording(40, 40).drawColor(Color.BLUE);
		page.endRecording();
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
				new Class<?>[] {WebViewProvider.class},
				(proxy, method, args) -> method.getName().equals("capturePicture") ? page : method.invoke(provider, args)));
	}

	private void onWifi() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	private String status(int id) {
		View view = shadowOf(nm).getNotification(id).contentView.apply(app, new FrameLayout(app));
		return ((TextView) view.findViewById(R.id.wifi_notification_status)).getText().toString();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
