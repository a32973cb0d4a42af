/*
 * Shows an SSID and password entry form inside the base popup, with confirm disabled at the start.
 * One shared watcher observes both text fields, and the hide-text checkbox gets its own listener.
 * The fields are package-private, so listener classes in this package can reach them.
 */
package com.pelvoza.wifihelper.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.EditText;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;

public class NetworkEditDialog extends BaseDialog {
	EditText ssidInput;
	EditText passwordInput;

	AccessPoint config;
	
	private TextWatcher watcher = new NetworkInputWatcher(this);

	public NetworkEditDialog(Context context, AccessPoint config) {
		super(context);
		this.config = config;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set Title
		setTitle(R.string.manual_network_title);

		// Setup inputs
		setContentLayout(R.layout.network_edit);
		
		ssidInput = (EditText) findViewById(R.id.ssid);
		passwordInput = (EditText) findViewById(R.id.password);

		ssidInput.addTextChangedListener(watcher);
		passwordInput.addTextChangedListener(watcher);

		CheckBox hideTextCheckBox = (CheckBox) findViewById(R.id.hide_text);
		hideTextCheckBox.setOnCheckedChangeListener(new HideTextCheckedListener(this));

		// This class never turns confirm back on; only the listeners that were handed this dialog
		// can change it later.
		setConfirmEnabled(false);
	}
}
