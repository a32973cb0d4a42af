/*
 * The interface is named in full because this package's own TitlebarClickListener class shares its
 * simple name.
 */
package com.pelvoza.wifihelper.ui.wifi;

/**
 * Title bar of WifiShareActivity: the left button goes back; there is no right button.
 */
class ShareTitlebarClickListener implements com.pelvoza.wifihelper.widgets.TitlebarClickListener {
	final WifiShareActivity activity;

	ShareTitlebarClickListener(WifiShareActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}

	public void onRightClick() {
	}
}
