/*
 * Handles taps on a row's action label built by WifiListAdapter, passing the AccessPoint tagged on
 * that label to the adapter's callback along with whether the label currently reads the
 * goto_connect text.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.view.View;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;

class ConnectClickListener implements View.OnClickListener {

	final WifiListAdapter adapter;

	ConnectClickListener(WifiListAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View view) {
		if ((this.adapter.listener != null) && (view.getTag(R.id.tag_id_0) != null)) {
			boolean isGotoConnect = this.adapter.context
					.getString(R.string.wifi_action_goto_connect).equals(
							((TextView) view).getText());
			adapter.listener.onConnectClick(
					(AccessPoint) view.getTag(R.id.tag_id_0), isGotoConnect);
		}
	}
}
