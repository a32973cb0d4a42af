/*
 * Checks the SSID again after every edit of either input and enables confirm only for an SSID that
 * is not blank.
 */
package com.pelvoza.wifihelper.widgets;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches both inputs of a NetworkEditDialog: confirm is enabled only while the SSID is not empty.
 */
class NetworkInputWatcher implements TextWatcher {
	final NetworkEditDialog dialog;

	NetworkInputWatcher(NetworkEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This reads ssidInput, not s, so an edit to the password gives the same answer; an SSID
		// of three spaces trims to empty and disables confirm.
		dialog.setConfirmEnabled(dialog.ssidInput.getText().toString().trim().length() > 0);
	}
}
