/*
 * Only afterTextChanged acts: any non-empty text, even a single space, enables confirm, and
 * clearing the field disables it again.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the password dialog's confirm button only while something is typed.
 */
class PasswordWatcher implements TextWatcher {
	final WifiPasswordDialog dialog;

	PasswordWatcher(WifiPasswordDialog dialog) {
		this.dialog = dialog;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		dialog.setConfirmEnabled(s.length() > 0);
	}
}
