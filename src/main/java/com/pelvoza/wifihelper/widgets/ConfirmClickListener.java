/*
 * Click handler that reads the dialog's listener field at click time, so a listener set after the
 * button was wired is still used.
 */
package com.pelvoza.wifihelper.widgets;

import android.view.View;

/**
 * The confirm button of a BaseDialog: hands over to the dialog's ConfirmListener, which closes the
 * dialog itself; without one the dialog just closes.
 */
class ConfirmClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	ConfirmClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog.listener) {
			dialog.listener.onConfirm();
		} else {
			dialog.dismiss();
		}
	}
}
