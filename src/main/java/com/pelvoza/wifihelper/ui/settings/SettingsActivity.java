/*
 * Settings screen with four on/off switches stored in SettingsPrefs and three items for feedback,
 * about and an update check. The activity is the click listener for all seven views, and onClick
 * dispatches on the view id. initViews draws each switch from its stored value; a click flips the
 * stored value, reads it back to pick the on or off image and logs an analytics event with "on" or
 * "off". The update item registers SettingsUpdateListener and starts a check, whose result arrives
 * in that listener.
 */
package com.pelvoza.wifihelper.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.notification.NotificationAction;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.widgets.Titlebar2;
import com.umeng.common.Log;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/**
 * 设置页
 * 
 */
public class SettingsActivity extends Activity implements OnClickListener {
	/**
	 * Kept as fields so onClick can redraw the image of the switch that was tapped.
	 */
	private ImageView notificationSwitch;
	private ImageView pushSwitch;
	private ImageView autoBackupSwitch;
	private ImageView autoShareSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initViews();
	}

	private void initViews() {
		Titlebar2 titlebar = (Titlebar2) findViewById(R.id.titlebar);
		titlebar.setTitle(R.string.text_settings);
		titlebar.setLeftButton(R.drawable.ic_back, R.string.text_cancel);
		titlebar.setTitlebarClickListener(new SettingsTitlebarListener(this));

		notificationSwitch = (ImageView) findViewById(R.id.notification_switch);
		pushSwitch = (ImageView) findViewById(R.id.push_switch);
		autoBackupSwitch = (ImageView) findViewById(R.id.auto_backup_switch);
		autoShareSwitch = (ImageView) findViewById(R.id.auto_share_switch);

		notificationSwitch.setOnClickListener(this);
		pushSwitch.setOnClickListener(this);
		autoBackupSwitch.setOnClickListener(this);
		autoShareSwitch.setOnClickListener(this);

		// Each switch image starts from the stored preference, so the screen matches what was
		// saved earlier.
		notificationSwitch.setImageResource(SettingsPrefs.isNotificationEnabled(this) ? R.drawable.ic_switch_state_on
				: R.drawable.ic_switch_state_off);
		pushSwitch.setImageResource(SettingsPrefs.isPushEnabled(this) ? R.drawable.ic_switch_state_on
				: R.drawable.ic_switch_state_off);
		autoBackupSwitch.setImageResource(SettingsPrefs.isAutoBackupEnabled(this) ? R.drawable.ic_switch_state_on
				: R.drawable.ic_switch_state_off);
		autoShareSwitch.setImageResource(SettingsPrefs.isAutoShareEnabled(this) ? R.drawable.ic_switch_state_on
				: R.drawable.ic_switch_state_off);

		// The three items share one layout with a child text view; the same local variable is
		// reused for each.
		View view = findViewById(R.id.settings_item_feedback);
		((TextView) view.findViewById(R.id.text)).setText(R.string.settings_item_feedback);
		view.setOnClickListener(this);

		view = findViewById(R.id.settings_item_about);
		((TextView) view.findViewById(R.id.text)).setText(R.string.settings_item_about);
		view.setOnClickListener(this);

		view = findViewById(R.id.settings_item_update);
		((TextView) view.findViewById(R.id.text)).setText(R.string.settings_item_update);
		view.setOnClickListener(this);
	}

	/**
	 * Created at construction, so the listener exists before any update check is started.
	 */
	UmengUpdateListener updateListener = new SettingsUpdateListener(this);

	/**
	 * The agent is configured before update is called so this check runs on any network and
	 * reports through the listener instead of popping up a dialog itself.
	 */
	private void checkUpdate() {
		Log.LOG = true;
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也进行更新检查
		UmengUpdateAgent.setUpdateAutoPopup(false); // 设置检查更新过程中，不自动弹出更新提示框。不论是否有更新。
		UmengUpdateAgent.setUpdateListener(updateListener);
		UmengUpdateAgent.update(this);
	}

	private void openFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	/**
	 * Explicit intent that opens AboutActivity within this app.
	 */
	private void openAbout() {
		Intent intent = new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Ids not listed here fall to default and do nothing.
		switch (view.getId()) {
		case R.id.notification_switch:
			// The toggle writes the negation of the stored value, then every read below uses the
			// stored value again, so image, notification and event all follow what was saved.
			SettingsPrefs.setNotificationEnabled(this, !SettingsPrefs.isNotificationEnabled(this));
			notificationSwitch
					.setImageResource(SettingsPrefs.isNotificationEnabled(this) ? R.drawable.ic_switch_state_on
							: R.drawable.ic_switch_state_off);
			if (SettingsPrefs.isNotificationEnabled(this)) {
				// Enabling shows the notification at once. Disabling cancels it by the id it
				// is posted under.
				WifiNotificationManager.getInstance().showWifiNotification(this, NotificationAction.START, null);
			} else {
				// The cancel id must match the id under which the notification is posted.
				WifiNotificationManager.getInstance().cancelNotification(this, R.id.notification_under_service_title);
			}
			Analytics.getInstance().onEvent("settings_notification", SettingsPrefs.isNotificationEnabled(this) ? "on" : "off");
			break;
		case R.id.push_switch:
			// Same flip, redraw and log sequence as the notification switch, without a
			// notification side effect.
			SettingsPrefs.setPushEnabled(this, !SettingsPrefs.isPushEnabled(this));
			pushSwitch.setImageResource(SettingsPrefs.isPushEnabled(this) ? R.drawable.ic_switch_state_on
					: R.drawable.ic_switch_state_off);
			Analytics.getInstance().onEvent("settings_push", SettingsPrefs.isPushEnabled(this) ? "on" : "off");
			break;
		case R.id.auto_backup_switch:
			// Same flip, redraw and log sequence for auto backup.
			SettingsPrefs.setAutoBackupEnabled(this, !SettingsPrefs.isAutoBackupEnabled(this));
			autoBackupSwitch
					.setImageResource(SettingsPrefs.isAutoBackupEnabled(this) ? R.drawable.ic_switch_state_on
							: R.drawable.ic_switch_state_off);
			Analytics.getInstance().onEvent("settings_auto_backup", SettingsPrefs.isAutoBackupEnabled(this) ? "on" : "off");
			break;
		case R.id.auto_share_switch:
			// Same flip, redraw and log sequence for auto share.
			SettingsPrefs.setAutoShareEnabled(this, !SettingsPrefs.isAutoShareEnabled(this));
			autoShareSwitch
					.setImageResource(SettingsPrefs.isAutoShareEnabled(this) ? R.drawable.ic_switch_state_on
							: R.drawable.ic_switch_state_off);
			Analytics.getInstance().onEvent("settings_auto_share", SettingsPrefs.isAutoShareEnabled(this) ? "on" : "off");
			break;
		case R.id.settings_item_feedback:
			openFeedback();
			break;
		case R.id.settings_item_about:
			openAbout();
			break;
		// Only this item starts an update check; its result arrives in the listener.
		case R.id.settings_item_update:
			checkUpdate();
			break;
		default:
			break;
		}
	}
}
