/*
 * Robolectric tests of the widgets' dialog classes, each shown over a plain Activity. They cover
 * titles and texts, which buttons close a dialog, which listeners run and with what, and input
 * checks before confirm. Listeners append to calls, so one string assertion checks both that they
 * ran and in which order.
 */
package com.pelvoza.wifihelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;

import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.widgets.NetworkEditDialog;
import com.pelvoza.wifihelper.widgets.dialog.ActionDialog;
import com.pelvoza.wifihelper.widgets.dialog.CheckDialog;
import com.pelvoza.wifihelper.widgets.dialog.MessageDialog;
import com.pelvoza.wifihelper.widgets.dialog.PasswordDialog;
import com.pelvoza.wifihelper.widgets.dialog.TextDialog;
import com.pelvoza.wifihelper.widgets.dialog.WifiStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogKitJobTest {
	/**
	 * JUnit builds a new test-class instance for each test, so every test gets its own activity
	 * and an empty calls.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final StringBuilder calls = new StringBuilder();

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	private static void show(Dialog dialog, String title) {
		dialog.show();
		// Every dialog here has a title view, and its text is checked right after showing.
		assertEquals(title, text(dialog, R.id.title));
	}

	@Test
	public void messageTextAndStatusDialogsShowTheirTextsAndClose() {
		MessageDialog message = new MessageDialog(activity);
		message.setMessage(R.string.dialog_success_msg);
		show(message, "Info");
		assertEquals("Connected.", text(message, R.id.message));
		// Both cancel and confirm close a MessageDialog.
		click(message, R.id.cancel);
		assertFalse(message.isShowing());
		message.show();
		click(message, R.id.confirm);
		assertFalse(message.isShowing());

		TextDialog textDialog = new TextDialog(activity);
		textDialog.setText("Hello");
		textDialog.show();
		assertEquals("Hello", text(textDialog, R.id.message));
		// A TextDialog's cancel button reads Close.
		assertEquals("Close", text(textDialog, R.id.cancel));

		assertEquals("Connected.", statusText(true));
		assertEquals("Connected, but to another network.", statusText(false));
		// With the active network cleared, an unconnected status reads no network instead of
		// another network.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals("No network is available.", statusText(false));
	}

	private String statusText(boolean connected) {
		// The connected flag picks the text: true gives Connected., while for false the text
		// depends on whether any network is active.
		WifiStatusDialog dialog = new WifiStatusDialog(activity, connected);
		show(dialog, "Connection failed");
		return text(dialog, R.id.message);
	}

	@Test
	public void actionAndCheckDialogsRunTheirListeners() {
		ActionDialog dialog = new ActionDialog(activity, 0);
		dialog.setHeadline("Backup");
		dialog.setBody("Stop it?");
		dialog.setConfirmListener(v -> calls.append("confirm "));
		dialog.setCancelListener(v -> calls.append("cancel "));
		show(dialog, "Backup");
		assertEquals("Stop it?", text(dialog, R.id.message));
		// Clicks run the listeners in click order, confirm then cancel.
		click(dialog, R.id.confirm);
		click(dialog, R.id.cancel);

		CheckDialog check = new CheckDialog(activity);
		check.setCheckListener(checked -> calls.append("checked=" + checked));
		show(check, "Please read");
		// Ticking the box before confirm makes the listener get true, and then CheckChangeListener
		// dismisses the dialog.
		check.findViewById(R.id.check).performClick();
		click(check, R.id.confirm);
		assertEquals("confirm cancel checked=true", calls.toString());
		assertFalse(check.isShowing());
	}

	@Test
	public void networkEditDialogNeedsAnSsidAndUnmasksThePassword() {
		NetworkEditDialog dialog = new NetworkEditDialog(activity, new AccessPoint());
		dialog.setListener(() -> calls.append("confirm"));
		show(dialog, "Add network");
		TextView password = dialog.findViewById(R.id.password);
		password.setText("secret");
		// A password alone leaves confirm disabled; setting an SSID enables it.
		assertFalse(dialog.findViewById(R.id.confirm).isEnabled());
		((TextView) dialog.findViewById(R.id.ssid)).setText("Cafe");
		assertTrue(dialog.findViewById(R.id.confirm).isEnabled());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// hide_text removes the password mask.
		dialog.findViewById(R.id.hide_text).performClick();
		assertNull(password.getTransformationMethod());
		click(dialog, R.id.confirm);
		assertEquals("confirm", calls.toString());
	}

	@Test
	public void passwordDialogRefusesEmptyAndShortWpaPasswords() {
		AccessPoint wpa = new AccessPoint();
		// Security code 2 is WPA, which brings the minimum length check into play. 7 is the
		// network id the listener gets back.
		wpa.security = 2;
		PasswordDialog dialog = new PasswordDialog(activity, 0, wpa, 7);
		dialog.setPasswordListener((networkId, password) -> calls.append(networkId + ":" + password));
		show(dialog, "Enter password");
		TextView field = dialog.findViewById(R.id.passwordField);
		click(dialog, R.id.confirm);
		assertEquals("The password is empty", ShadowToast.getTextOfLatestToast());
		field.setText("1234567");
		click(dialog, R.id.confirm);
		// Seven characters are too short and eight are accepted, so the WPA minimum here is 8.
		assertEquals("The password is too short", ShadowToast.getTextOfLatestToast());
		field.setText("12345678");
		click(dialog, R.id.confirm);
		// Only the accepted entry reaches the listener, as networkId:password, and the dialog then
		// closes.
		assertEquals("7:12345678", calls.toString());
		assertFalse(dialog.isShowing());
	}
}
