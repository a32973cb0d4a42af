/*
 * Calls the activity's shareWifi with its shareInfo, read at the time of the tap.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.view.View;

/**
 * The share button of WifiShareActivity.
 */
class ShareClickListener implements View.OnClickListener {
	final WifiShareActivity activity;

	ShareClickListener(WifiShareActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.shareWifi(activity.shareInfo);
	}
}
