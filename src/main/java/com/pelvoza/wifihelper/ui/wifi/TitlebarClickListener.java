/*
 * Has the same simple name as the widgets interface it implements, so that interface is written
 * with its full package.
 */
package com.pelvoza.wifihelper.ui.wifi;

/**
 * The address screen's left button leaves it.
 */
class TitlebarClickListener implements com.pelvoza.wifihelper.widgets.TitlebarClickListener {
	private final AddAddressActivity activity;

	TitlebarClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		activity.finish();
	}

	public void onRightClick() {
	}
}
