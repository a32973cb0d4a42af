package com.pelvoza.wifihelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.pelvoza.wifihelper.widgets.ConfirmListener;
import com.pelvoza.wifihelper.widgets.NetworkEditDialog;
import com.pelvoza.wifihelper.widgets.dialog.ActionDialog;
import com.pelvoza.wifihelper.widgets.dialog.CheckDialog;
import com.pelvoza.wifihelper.widgets.dialog.CheckListener;
import com.pelvoza.wifihelper.widgets.dialog.MessageDialog;
import com.pelvoza.wifihelper.widgets.dialog.PasswordDialog;
import com.pelvoza.wifihelper.widgets.dialog.PasswordListener;
import com.pelvoza.wifihelper.widgets.dialog.TextDialog;
import com.pelvoza.wifihelper.widgets.dialog.WifiStatusDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 15: the dialog kit, each dialog shown on a screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogKitJobTest {
	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String text(BaseDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void click(BaseDialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	@Test
	public void messageAndTextDialogsShowTheirTextsAndClose() {
		MessageDialog message = new MessageDialog(activity);
		message.setMessage(R.string.dialog_success_msg);
		message.show();
		assertEquals("Info", text(message, R.id.title));
		assertEquals("Connected.", text(message, R.id.message));
		click(message, R.id.cancel);
		assertFalse(message.isShowing());
		message.show();
		click(message, R.id.confirm); // no listener: confirm closes
		assertFalse(message.isShowing());

		TextDialog textDialog = new TextDialog(activity);
		textDialog.setText2("Hello");
		textDialog.show();
		assertEquals("Hello", text(textDialog, R.id.message));
		assertEquals(View.GONE, textDialog.findViewById(R.id.confirm).getVisibility());
		assertEquals("Close", text(textDialog, R.id.cancel));
		click(textDialog, R.id.cancel);
		assertFalse(textDialog.isShowing());
	}

	@Test
	public void actionDialogShowsHeadlineBodyAndRunsItsListeners() {
		ActionDialog dialog = new ActionDialog(activity, android.R.style.Theme_Panel);
		dialog.setHeadline("Backup");
		dialog.setBody("Stop the running backup?");
		dialog.setConfirmListener(new View.OnClickListener() {
			public void onClick(View v) { calls.add("confirm"); }
		});
		dialog.setCancelListener(new View.OnClickListener() {
			public void onClick(View v) { calls.add("cancel"); }
		});
		dialog.show();
		assertEquals("Backup", text(dialog, R.id.title));
		assertEquals("Stop the running backup?", text(dialog, R.id.message));
		click(dialog, R.id.confirm);
		click(dialog, R.id.cancel);
		assertEquals("[confirm, cancel]", calls.toString());
	}

	@Test
	public void networkEditDialogNeedsAnSsidAndUnmasksThePassword() {
		NetworkEditDialog dialog = new NetworkEditDialog(activity, new AccessPoint());
		dialog.setListener(new ConfirmListener() {
			public void onConfirm() { calls.add("confirm"); }
		});
		dialog.show();
		assertEquals("Add network", text(dialog, R.id.title));
		View confirm = dialog.findViewById(R.id.confirm);
		EditText password = (EditText) dialog.findViewById(R.id.password);
		password.setText("secret");
		assertFalse(confirm.isEnabled());
		((EditText) dialog.findViewById(R.id.ssid)).setText("Cafe");
		assertTrue(confirm.isEnabled());
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		((CheckBox) dialog.findViewById(R.id.hide_text)).setChecked(true);
		assertNull(password.getTransformationMethod());
		click(dialog, R.id.confirm);
		assertEquals("[confirm]", calls.toString());
	}

	@Test
	public void checkDialogReportsTheBoxState() {
		CheckDialog dialog = new CheckDialog(activity);
		dialog.setCheckListener(new CheckListener() {
			public void onChecked(boolean checked) { calls.add("checked=" + checked); }
		});
		dialog.show();
		assertEquals("Please read", text(dialog, R.id.title));
		((CheckBox) dialog.findViewById(R.id.check)).setChecked(true);
		click(dialog, R.id.confirm);
		assertEquals("[checked=true]", calls.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void passwordDialogRefusesEmptyAndShortWpaPasswords() {
		AccessPoint wpa = new AccessPoint();
		wpa.security = 2;
		PasswordDialog dialog = new PasswordDialog(activity, android.R.style.Theme_Panel, wpa, 7);
		dialog.setPasswordListener(new PasswordListener() {
			public void onPasswordEntered(int networkId, String password) { calls.add(networkId + ":" + password); }
		});
		dialog.show();
		assertEquals("Enter password", text(dialog, R.id.title));
		EditText field = (EditText) dialog.findViewById(R.id.passwordField);
		click(dialog, R.id.confirm);
		assertEquals("The password is empty", ShadowToast.getTextOfLatestToast());
		field.setText("1234567");
		click(dialog, R.id.confirm);
		assertEquals("The password is too short", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		field.setText("12345678");
		click(dialog, R.id.confirm);
		assertEquals("[7:12345678]", calls.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void wifiStatusDialogTellsItsThreeCases() {
		assertEquals("Connected.", statusText(true));
		assertEquals("Connected, but to another network.", statusText(false));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("No network is available.", statusText(false));
	}

	private String statusText(boolean connected) {
		WifiStatusDialog dialog = new WifiStatusDialog(activity, connected);
		dialog.show();
		assertEquals("Connection failed", text(dialog, R.id.title));
		return text(dialog, R.id.message);
	}
}
