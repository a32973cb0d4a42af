/*
 * Exercises push notices and the campaign (join) screen against a local backend on port 8765.
 * Firing the next scheduled alarm makes the app fetch pushes and post notices. Their content
 * intents are replayed into the main activity, which must start JoinActivity or show the update
 * dialog. ActivityInfoStore carries the campaign between the main and join screens, and the test
 * edits the stored object to steer later join screens. DeviceScanner's static arpTable is pointed
 * at a temp file for the friend scan, and tearDown restores it.
 */
package com.pelvoza.wifihelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.view.View;
import android.webkit.WebView;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
	/**
	 * Same port as the backend started below, so the join page loads from it.
	 */
	private static final String URL = "http://localhost:8765/campaign.html";
	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = app.getSystemService(NotificationManager.class);
	private final BackendServer server = BackendServer.start(8765);

	@After
	public void tearDown() {
		server.stop();
		// Undoes the redirect made near the end of the test; a static field otherwise stays
		// changed for later tests in the same JVM.
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", "/proc/net/arp");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushNoticesOpenTheirScreensAndCampaignScreenSharesFriendCount() throws Exception {
		SettingsPrefs.setDisclaimerAgreed(app);
		var main = Robolectric.buildActivity(WifiHelperActivity.class).setup();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)); // the version check needs Wi-Fi
		var alarm = shadowOf(app.getSystemService(AlarmManager.class));
		alarm.fireAlarm(alarm.peekNextScheduledAlarm());
		// Three notices are expected from one fetch: the campaign, a new shared Wi-Fi and a new
		// version.
		await(() -> shadowOf(nm).size() == 3);
		assertEquals("Invite friends and win a month of free Wi-Fi", status(R.id.notification_activity));
		assertEquals("A new shared Wi-Fi is near you: Book-Nook", status(R.id.notify_wifi_new));

		// Unwraps the notice's PendingIntent into the Intent it would send, so an activity can be
		// built with it directly.
		var campaign = shadowOf(shadowOf(nm).getNotification(R.id.notification_activity).contentIntent).getSavedIntent();
		assertJoinStarted(Robolectric.buildActivity(WifiHelperActivity.class, campaign).setup().get());
		var invite = openJoin();
		// The join page URL must carry the device udid as its query.
		await(() -> (URL + "?udid=" + AppSession.getInstance().getDeviceInfo().getUdid()).equals(loaded(invite)));
		// Clearing the store and then replaying the intent into the running activity shows that
		// the campaign travels in the intent and is stored again on arrival.
		ActivityInfoStore.getInstance().set(null);
		main.newIntent(campaign);
		assertJoinStarted(main.get());
		var stored = ActivityInfoStore.getInstance().get();
		assertEquals(URL, stored.url);

		main.newIntent(shadowOf(shadowOf(nm).getNotification(R.id.notification_version).contentIntent).getSavedIntent());
		assertEquals(app.getString(R.string.umeng_update_title, "1.1"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Replaces an entry in the backend's private push map, so the next fetch returns a
		// different campaign with activityId a2.
		ReflectionHelpers.<Map<String, Object>>getField(server, "push").put("campaign", Map.of("url", "c2.html", "type", "weibo", "activityId", "a2"));
		alarm.fireAlarm(alarm.peekNextScheduledAlarm()); // a later campaign's notice opens that campaign
		await(() -> shadowOf(nm).getNotification(R.id.notification_activity) != null);
		assertEquals("a2", ((ActivityInfo) shadowOf(shadowOf(nm).getNotification(R.id.notification_activity).contentIntent)
				.getSavedIntent().getSerializableExtra("data")).activityId);

		nm.cancelAll();
		// Clearing the app's preferences drops the stamps, so the next fetch has to write both
		// events again.
		var stamps = app.getSharedPreferences("wifihelper", Context.MODE_PRIVATE);
		stamps.edit().clear().commit();
		SettingsPrefs.setPushEnabled(app, false);
		alarm.fireAlarm(alarm.peekNextScheduledAlarm());
		// With push turned off, both events are still stamped but no notice is posted.
		await(() -> stamps.contains("push_event_new_version") && stamps.contains("push_event_activity"));
		assertEquals(0, shadowOf(nm).size());

		// Edits the object read back from the store so that the next join screen finds no matching
		// campaign; that screen must finish with the wrong-campaign toast.
		stored.activityId = "no-such-campaign";
		var unknown = openJoin();
		await(unknown::isFinishing);
		assertEquals(app.getString(R.string.joinWrongMessage), ShadowToast.getTextOfLatestToast());

		// An ARP table with a header and two entries, so the scan is expected to report two
		// friends.
		ReflectionHelpers.setStaticField(DeviceScanner.class, "arpTable", Files.writeString(Files.createTempFile("arp", null),
				"IP type flags mac\n10.0.0.2 1 0x2 a:b:c:d:e:1\n10.0.0.3 1 0x2 a:b:c:d:e:2\n").toString());
		stored.type = "weibo";
		var join = openJoin();
		assertEquals(URL, loaded(join));
		scanAndSend(join); // signs in first
		assertTrue(join.isFinishing());
		UMSocialService.lastPostedContent = null;
		scanAndSend(openJoin()); // already signed in
	}

	/**
	 * The title bar's right button scans on the first click and shares on the second, once the
	 * message reads two friends; the WebView is patched before each click so that a page capture
	 * has something to return.
	 */
	private static void scanAndSend(JoinActivity join) throws Exception {
		View send = ReflectionHelpers.getField(join.findViewById(R.id.titlebar), "rightButton");
		pageCanBeCaptured(join);
		send.performClick(); // refresh: scan for friends
		await(() -> "2 friends found".equals(((TextView) join.findViewById(R.id.share_message)).getText().toString()));
		pageCanBeCaptured(join);
		send.performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("2 friends found", UMSocialService.lastPostedContent);
	}

	private static JoinActivity openJoin() {
		return Robolectric.buildActivity(JoinActivity.class).setup().get();
	}

	private static void assertJoinStarted(WifiHelperActivity main) {
		assertEquals(JoinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static String loaded(JoinActivity join) {
		return shadowOf((WebView) join.findViewById(R.id.activity_webview)).getLastLoadedUrl();
	}

	/** Robolectric's WebView has no page to capture: give it one. */
	private static void pageCanBeCaptured(JoinActivity join) {
		WebView web = join.findViewById(R.id.activity_webview);
		Object provider = ReflectionHelpers.getField(web, "mProvider");
		Picture page = new Picture();
		page.beginRecording(40, 40);
		page.endRecording();
		// Only capturePicture is intercepted and returns the empty 40 by 40 recording; every other
		// call goes to the original provider, and the proxy implements only the interfaces the
		// provider's own class declares.
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(provider.getClass().getClassLoader(),
				provider.getClass().getInterfaces(),
				(proxy, method, args) -> method.getName().equals("capturePicture") ? page : method.invoke(provider, args)));
	}

	/**
	 * Inflates the notice's RemoteViews with no parent and reads its status text.
	 */
	private String status(int id) {
		return ((TextView) shadowOf(nm).getNotification(id).contentView.apply(app, null)
				.findViewById(R.id.wifi_notification_status)).getText().toString();
	}

	/**
	 * Polls up to 100 times at 50 ms, idling the main looper, then asserts the condition once
	 * more.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}
}
