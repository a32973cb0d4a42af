/*
 * Title bar callbacks for About: onRightClick does nothing, and onLeftClick finishes the activity.
 */
package com.pelvoza.wifihelper.ui.settings;

import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * About title bar: the left button goes back.
 */
class AboutTitlebarListener implements TitlebarClickListener {
	final AboutActivity activity;

	AboutTitlebarListener(AboutActivity activity) {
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
