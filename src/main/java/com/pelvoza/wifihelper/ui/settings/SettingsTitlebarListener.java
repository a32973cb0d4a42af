/*
 * Title bar callbacks for Settings: onRightClick does nothing, and onLeftClick finishes the
 * activity.
 */
package com.pelvoza.wifihelper.ui.settings;

import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * Settings title bar: the left button goes back.
 */
class SettingsTitlebarListener implements TitlebarClickListener {
	final SettingsActivity activity;

	SettingsTitlebarListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		activity.finish();
	}
}
