/*
 * Switches the password field between plain and masked text each time the checkbox changes.
 */
package com.pelvoza.wifihelper.widgets;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * The checkbox of a NetworkEditDialog: ticked shows the password in clear, unticked masks it.
 */
class HideTextCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NetworkEditDialog dialog;

	HideTextCheckedListener(NetworkEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A null transformation means the text shows as typed.
		dialog.passwordInput.setTransformationMethod(isChecked ? null
				: PasswordTransformationMethod.getInstance());
		// Puts the cursor back at the end of the text after the swap.
		dialog.passwordInput.setSelection(dialog.passwordInput.length());
	}
}
