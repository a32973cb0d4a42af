/*
 * The confirm listener, when set, receives the pressed view and must close the dialog itself. The
 * field is read again on every click.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.view.View;

/**
 * The confirm button of an ActionDialog: runs the dialog's confirm listener, else closes it.
 */
class ActionConfirmClickListener implements View.OnClickListener {
	final ActionDialog dialog;

	ActionConfirmClickListener(ActionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog.confirmListener) {
			dialog.confirmListener.onClick(v);
		} else {
			dialog.dismiss();
		}
	}
}
