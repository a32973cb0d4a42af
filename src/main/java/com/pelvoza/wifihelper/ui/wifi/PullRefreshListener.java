/*
 * A refresh callback that calls the fragment's startScan, as the title bar's left button does.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.wifihelper.widgets.RefreshListener;

/**
 * Pulling the nearby list down scans again.
 */
class PullRefreshListener implements RefreshListener {
	private final NearbyWifiFragment fragment;

	PullRefreshListener(NearbyWifiFragment fragment) {
		this.fragment = fragment;
	}

	public void onRefresh() {
		fragment.startScan();
	}
}
