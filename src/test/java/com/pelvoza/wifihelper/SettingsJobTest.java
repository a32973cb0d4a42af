package com.pelvoza.wifihelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.notification.NotificationEvent;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.TutorialActivity;
import com.pelvoza.wifihelper.ui.activity.DisclaimerActivity;
import com.pelvoza.wifihelper.ui.activity.DisclaimerContentActivity;
import com.pelvoza.wifihelper.ui.settings.AboutActivity;
import com.pelvoza.wifihelper.ui.settings.SettingsActivity;
import com.umeng.fb.FeedbackActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11: settings, about, update check, feedback and the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
	private BackendServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	private static SettingsActivity settings() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static boolean on(Activity a, int switchId) {
		int res = ReflectionHelpers.getField(a.findViewById(switchId), "mResource");
		assertTrue(res == R.drawable.ic_switch_state_on || res == R.drawable.ic_switch_state_off);
		return res == R.drawable.ic_switch_state_on;
	}

	/** Runs the main looper until a new toast or dialog shows up, or 10 s pass. */
	private static void waitForAnswer(int toasts) throws InterruptedException {
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts
				&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void switchesFlipTheirValuesImagesAndTheStatusNotification() {
		SettingsActivity a = settings();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		int[] ids = {R.id.notification_switch, R.id.push_switch, R.id.auto_backup_switch, R.id.auto_share_switch};
		boolean[] defaults = {true, true, false, false};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(defaults[i], on(a, ids[i]));
			a.findViewById(ids[i]).performClick();
			assertEquals(!defaults[i], on(a, ids[i]));
		}
		assertFalse(SettingsPrefs.isNotificationEnabled(a) || SettingsPrefs.isPushEnabled(a));
		assertTrue(SettingsPrefs.isAutoBackupEnabled(a) && SettingsPrefs.isAutoShareEnabled(a));
		assertNull(shadowOf(nm).getNotification(R.id.notification_under_service_title));

		WifiNotificationManager.getInstance().showPushNotification(a, NotificationEvent.NEW_VERSION, R.id.notification_version, null, null);
		assertNull(shadowOf(nm).getNotification(R.id.notification_version));

		SettingsActivity again = settings();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(!defaults[i], on(again, ids[i]));
		}
		again.findViewById(R.id.notification_switch).performClick();
		assertNotNull(shadowOf(nm).getNotification(R.id.notification_under_service_title));
		again.findViewById(R.id.push_switch).performClick();
		WifiNotificationManager.getInstance().showPushNotification(a, NotificationEvent.NEW_VERSION, R.id.notification_version, null, null);
		assertNotNull(shadowOf(nm).getNotification(R.id.notification_version));
	}

	@Test
	public void aboutShowsTheVersionAndOpensItsTexts() {
		SettingsActivity a = settings();
		a.findViewById(R.id.settings_item_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.wifi_version)).getText().toString());
		about.findViewById(R.id.statement).performClick();
		assertEquals(DisclaimerContentActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		about.findViewById(R.id.conditions).performClick();
		assertEquals(DisclaimerActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		((ViewGroup) about.findViewById(R.id.titlebar)).getChildAt(0).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void updateRowTellsNoUpdateShowsTheDialogOrFails() throws Exception {
		SettingsActivity a = settings();
		a.findViewById(R.id.settings_item_update).performClick();
		waitForAnswer(0);
		assertEquals("Update check failed", ShadowToast.getTextOfLatestToast());

		server = BackendServer.start(8765);
		JSONObject latest = HttpClient.get(a, "update/latest");
		a.findViewById(R.id.settings_item_update).performClick();
		waitForAnswer(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version " + latest.getString("versionName"), shadowOf(dialog).getTitle().toString());
		assertEquals(latest.getString("updateLog"), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();
		ShadowAlertDialog.reset();

		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = latest.getInt("versionCode");
		a.findViewById(R.id.settings_item_update).performClick();
		waitForAnswer(1);
		assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackRowOpensTheFeedbackScreenThatKeepsTheMessage() throws Exception {
		server = BackendServer.start(8765);
		SettingsActivity a = settings();
		a.findViewById(R.id.settings_item_feedback).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) screen.getChildAt(2)).setText("Great app");
		screen.getChildAt(3).performClick();
		waitForAnswer(0);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

		FeedbackActivity reopened = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		screen = (ViewGroup) ((ViewGroup) reopened.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Great app", ((TextView) screen.getChildAt(1)).getText().toString().trim());
		JSONObject second = new JSONObject().put("udid", AppSession.getInstance().getDeviceInfo().getUdid()).put("message", "x");
		assertEquals(2, HttpClient.post(a, "feedback", second).getInt("count"));
	}

	@Test
	public void tutorialLoadsTheBundledPageAndSharesIt() throws Exception {
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		WebView web = (WebView) t.findViewById(R.id.activity_tutorial_webview);
		assertEquals("file:///android_asset/guide/wifi_tutorial.html", shadowOf(web).getLastLoadedUrl());
		((ViewGroup) t.findViewById(R.id.tutorial_titlebar)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(t.getString(R.string.share_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(new String(t.getAssets().open("guide/wifi_tutorial.html").readAllBytes(), "UTF-8").contains("How to share Wi-Fi"));
	}
}
