/*
 * Implemented by the connect tab, which passes itself to the list adapter.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.wifihelper.wifi.model.AccessPoint;

/**
 * Told when a row's action is tapped; isGotoConnect means the password must be asked first.
 */
interface AccessPointCallback {
	void onConnectClick(AccessPoint accessPoint, boolean isGotoConnect);
}
