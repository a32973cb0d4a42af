/*
 * Reports the result of a connection attempt, using one of three messages chosen in onCreate.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.NetworkUtils;
import com.pelvoza.wifihelper.widgets.BaseDialog;

public class WifiStatusDialog extends BaseDialog {
	private boolean connected;
	
	public WifiStatusDialog(Context context, boolean connected) {
		super(context);
		this.connected = connected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.dialog_failed_to_connect_title);

		setContentLayout(R.layout.textdialog);
		
		TextView textView = (TextView) findViewById(R.id.message);
		
		// The constructor flag takes priority. Otherwise, a network that NetworkUtils reports as
		// connected selects the wrong-SSID message, and no network selects the network-down
		// message.
		if (connected) {
			textView.setText(R.string.dialog_success_msg);
		} else if (NetworkUtils.isNetworkConnected(getContext())) {
			textView.setText(R.string.dialog_network_up_wrong_ssid_msg);
		} else {
			textView.setText(R.string.dialog_network_down_msg);
		}
	}
}
