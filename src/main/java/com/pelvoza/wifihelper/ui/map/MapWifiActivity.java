/*
 * Opens with the "wifi" extra, shows it in a panel-themed WifiInfoDialog and listens for the
 * dialog's dismissal, so the activity lives only as long as the dialog.
 */
package com.pelvoza.wifihelper.ui.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelvoza.http.network.WifiInfo;
import com.pelvoza.wifihelper.ui.wifi.WifiInfoDialog;

/**
 * Target of a tapped nearby network: shows the passed "wifi" in WifiInfoDialog and finishes when the
 * dialog closes.
 */
public class MapWifiActivity extends Activity implements DialogInterface.OnDismissListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WifiInfo wifi = (WifiInfo) getIntent().getSerializableExtra("wifi");
		// Without the extra there is nothing to show, so the activity closes at once.
		if (wifi == null) {
			finish();
			return;
		}
		WifiInfoDialog dialog = new WifiInfoDialog(this, android.R.style.Theme_Panel, wifi);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}
}
