/*
 * Covers the settings screen and the screens it opens. These are four switches whose state
 * persists and gates notifications, the about, feedback and update-check rows, and the bundled
 * tutorial page. The backend on port 8765 starts only partway through the second test, so the
 * first update check sees no server. waitForAnswer covers the asynchronous replies by idling the
 * main looper until a new toast or an alert dialog appears.
 */
package com.pelvoza.wifihelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.notification.NotificationEvent;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.ui.TutorialActivity;
import com.pelvoza.wifihelper.ui.activity.DisclaimerActivity;
import com.pelvoza.wifihelper.ui.activity.DisclaimerContentActivity;
import com.pelvoza.wifihelper.ui.settings.AboutActivity;
import com.pelvoza.wifihelper.ui.settings.SettingsActivity;
import com.umeng.fb.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

	/**
	 * Reads the switch view's private mResource field for the drawable it shows; a switch counts
	 * as on only when that is the on image.
	 */
	private static boolean on(Activity a, int switchId) {
		return (int) ReflectionHelpers.getField(a.findViewById(switchId), "mResource") == R.drawable.ic_switch_state_on;
	}

	/**
	 * The feedback form is the first child of the activity's content frame, and its children are
	 * addressed by position below.
	 */
	private static ViewGroup feedbackScreen(Intent intent) {
		return (ViewGroup) ((ViewGroup) Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * toasts is the toast count before the action; polling stops when that count changes or any
	 * alert dialog exists, after at most 200 rounds of 50 ms. Nothing is asserted here, so callers
	 * check the outcome themselves.
	 */
	private static void waitForAnswer(int toasts) throws Exception {
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == toasts
				&& ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void switchesFlipTheirValuesImagesAndTheStatusNotification() {
		SettingsActivity a = settings();
		NotificationManager nm = a.getSystemService(NotificationManager.class);
		int[] ids = {R.id.notification_switch, R.id.push_switch, R.id.auto_backup_switch, R.id.auto_share_switch};
		// Notification and push start on, while auto backup and auto share start off; each click
		// must flip exactly one switch.
		boolean[] defaults = {true, true, false, false};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(defaults[i], on(a, ids[i]));
			a.findViewById(ids[i]).performClick();
			assertEquals(!defaults[i], on(a, ids[i]));
		}
		// With the notification switch now off, no status notification is posted.
		assertNull(shadowOf(nm).getNotification(R.id.notification_under_service_title));
		// Push is off as well now, so a new-version push is dropped.
		WifiNotificationManager.getInstance().showPushNotification(a, NotificationEvent.NEW_VERSION, R.id.notification_version, null, null);
		assertNull(shadowOf(nm).getNotification(R.id.notification_version));

		// A new screen reads back the flipped values, which shows they were stored and not only
		// held by the first activity.
		SettingsActivity again = settings();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(!defaults[i], on(again, ids[i]));
		}
		again.findViewById(R.id.notification_switch).performClick();
		// Turning notifications back on posts the status notification.
		assertNotNull(shadowOf(nm).getNotification(R.id.notification_under_service_title));
	}

	@Test
	public void settingsRowsOpenAboutFeedbackAndTheUpdateCheck() throws Exception {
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

		a.findViewById(R.id.settings_item_update).performClick();
		// No server is running yet, so the check ends in a failure toast.
		waitForAnswer(0);
		assertEquals("Update check failed", ShadowToast.getTextOfLatestToast());

		server = BackendServer.start(8765);
		a.findViewById(R.id.settings_item_feedback).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		// In the form, child 2 is the text field and child 3 the send button.
		ViewGroup screen = feedbackScreen(intent);
		((EditText) screen.getChildAt(2)).setText("Great app");
		screen.getChildAt(3).performClick();
		waitForAnswer(1);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// A reopened form lists the sent text at child 1; trim drops the whitespace around it.
		assertEquals("Great app", ((TextView) feedbackScreen(intent).getChildAt(1)).getText().toString().trim());

		a.findViewById(R.id.settings_item_update).performClick();
		// Two toasts so far, so this waits for the update dialog.
		waitForAnswer(2);
		assertEquals("New version 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Clears the remembered dialog, so the null check below only sees dialogs shown after this
		// point.
		ShadowAlertDialog.reset();
		a.findViewById(R.id.settings_item_update).performClick();
		a.finish(); // left before the answer: no dialog on the finished screen
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With versionCode 2 installed, the same server reply is expected to count as up to date.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).versionCode = 2;
		a.findViewById(R.id.settings_item_update).performClick();
		waitForAnswer(2);
		assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tutorialLoadsTheBundledPageAndSharesIt() throws Exception {
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		assertEquals("file:///android_asset/guide/wifi_tutorial.html", shadowOf((WebView) t.findViewById(R.id.activity_tutorial_webview)).getLastLoadedUrl());
		((ViewGroup) t.findViewById(R.id.tutorial_titlebar)).getChildAt(2).performClick();
		// The title-bar child clicked above starts a share, whose result arrives as a toast.
		waitForAnswer(0);
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
		// Reads the asset directly to confirm that the page shipped with the app holds the
		// tutorial heading.
		assertTrue(new String(t.getAssets().open("guide/wifi_tutorial.html").readAllBytes(), "UTF-8").contains("How to share Wi-Fi"));
	}
}
