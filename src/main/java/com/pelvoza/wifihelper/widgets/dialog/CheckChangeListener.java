/*
 * Confirm action for a CheckDialog. It passes the box's checked state to the dialog's listener if
 * one is set, then dismisses the dialog either way.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import com.pelvoza.wifihelper.widgets.ConfirmListener;

/**
 * CheckDialog's confirm: hands the box's state to the CheckListener and closes the dialog.
 */
class CheckChangeListener implements ConfirmListener {
	final CheckDialog dialog;

	CheckChangeListener(CheckDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onConfirm() {
		if (null != dialog.checkListener) {
			dialog.checkListener.onChecked(dialog.checkBox.isChecked());
		}
		dialog.dismiss();
	}
}
