/*
 * Runs the steps of connecting to and sharing a Wi-Fi network as messages arrive, each code
 * calling into the WifiConnectFragment the handler was built with. It reads and changes that
 * fragment's package-visible state, such as accessPoint, connectState and connectHelper, and shows
 * dialogs and messages through it. Codes without a case are ignored.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.entity.ConnectResult;
import com.pelvoza.wifihelper.logical.ConnectState;
import com.pelvoza.wifihelper.ui.toolsbox.ToolsBoxFragment;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.util.LogUtils;
import com.pelvoza.wifihelper.util.NetworkUtils;
import com.pelvoza.wifihelper.widgets.dialog.PasswordDialog;
import com.pelvoza.wifihelper.widgets.dialog.QrCodeDialog;

class WifiConnectHandler extends Handler {
	final WifiConnectFragment fragment;
	
	WifiConnectHandler(WifiConnectFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 3:
			fragment.startConnect();
			break;
		case 4:
			// share succeeded; the message is shown only once per bssid
			boolean hasShared = false;
			if (fragment.accessPoint != null && !TextUtils.isEmpty(fragment.accessPoint.bssid)) {
				SharedPreferences sp = fragment.activity.getSharedPreferences("app_status", Context.MODE_PRIVATE);
				// The flag is read before it is set, so the first share of a bssid finds false and
				// shows a message, and every later one finds true. With no access point or an
				// empty bssid nothing is stored and the message always shows.
				hasShared = sp.getBoolean(fragment.accessPoint.bssid, false);
				sp.edit().putBoolean(fragment.accessPoint.bssid, true).commit();
			}
			if (!hasShared) {
				if (2 == msg.arg1) {
					fragment.showMessage(R.string.share_success_while_wait_mission_complete);
				} else {
					fragment.showMessage(R.string.share_success);
				}
			}
			((ToolsBoxFragment) fragment.getFragmentManager().findFragmentById(R.id.toolsBoxFragment)).restartScan();
			fragment.clearPending();
			fragment.hideProgress();
			Analytics.getInstance().logEvent("WiFi_Share_Success");
			break;
		case 5:
			fragment.hideProgress();
			fragment.showMessage(R.string.location_failed_prompt);
			break;
		case 6:
			LogUtils.info(fragment.TAG, "CONNECT_TIMEOUT");
			fragment.onConnectFailed();
			break;
		case 7:
			// password entered; arg1 tells what it is needed for
			String password = (String) msg.obj;
			int type = msg.arg1;
			// An empty password reopens the password dialog with the same type and the fragment as
			// listener, except for type 3, which then does nothing.
			if (TextUtils.isEmpty(password)) {
				if (type != 3) {
					PasswordDialog dialog = new PasswordDialog(fragment.activity, android.R.style.Theme_Panel, fragment.accessPoint, type);
					dialog.setPasswordListener(fragment);
					fragment.showDialog(dialog);
				}
			} else {
				// A non-empty password is stored on the access point before the type is acted on;
				// a type other than 0, 1 or 3 only stores it.
				fragment.accessPoint.pwd = password;
				switch (type) {
				case 0:
					fragment.uploadWifiPwd(false);
					break;
				case 1:
					// The QR dialog needs the activity as its context, so with a null activity
					// neither the dialog is shown nor the pending state cleared.
					if (fragment.activity != null) {
						fragment.clearPending();
						QrCodeDialog qrCodeDialog = new QrCodeDialog(fragment.activity, android.R.style.Theme_Panel, fragment.accessPoint);
						fragment.showDialog(qrCodeDialog);
					}
					break;
				case 3:
					fragment.clearPending();
					break;
				}
			}
			break;
		case 8:
			fragment.onConnectFailed();
			break;
		case 9:
			if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
				fragment.activity.handleNoNetwork();
			}
			break;
		case 10:
			// A scan timeout acts only while the state is still SCANNING, so one that arrives
			// after the scan has moved on is ignored.
			if (ConnectState.SCANNING.equals(fragment.connectState)) {
				fragment.updateConnectState(ConnectState.IDLE);
				fragment.showMessage(R.string.scan_timeout);
			}
			break;
		case 100:
			// Messages whose obj is not a ConnectResult are dropped.
			if (msg.obj == null || !(msg.obj instanceof ConnectResult)) {
				break;
			}
			ConnectResult res = (ConnectResult) msg.obj;
			if (res != null) {
				fragment.onConnectResult(res);
			}
			break;
		case 200:
			fragment.connectHelper.update();
			break;
		}
	}
}
