/*
 * Confirm action of a dialog in WifiConnectFragment: when Wi-Fi is already connected it only shows
 * a toast; otherwise it turns Wi-Fi on, sends message 9 to the fragment's handler after two
 * seconds and shows the waiting dialog, then closes the dialog either way.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.pelvoza.wifihelper.util.NetworkUtils;
import com.pelvoza.wifihelper.widgets.ConfirmListener;

class WifiConnectListener implements ConfirmListener {
	final WifiConnectFragment fragment;

	WifiConnectListener(WifiConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onConfirm() {
		if (NetworkUtil.isWifiConnected(this.fragment.context))
			this.fragment.showToast(R.string.wifi_connect_status_connected_yet);
		else {
			NetworkUtils.setWifiEnabled(this.fragment.context, true);
			this.fragment.handler
					.sendEmptyMessageDelayed(9, 2000L);
			this.fragment.showWaitingDialog();
		}
		this.fragment.closeDialog();
	}
}
