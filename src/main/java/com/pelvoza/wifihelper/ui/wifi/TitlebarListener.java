/*
 * Calls the fragment's startScan on the left button, as pulling the list does; the right button
 * does nothing.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * The nearby title's left button is "refresh": it scans again.
 */
class TitlebarListener implements TitlebarClickListener {
	private final NearbyWifiFragment fragment;

	TitlebarListener(NearbyWifiFragment fragment) {
		this.fragment = fragment;
	}

	public void onLeftClick() {
		fragment.startScan();
	}

	public void onRightClick() {
	}
}
