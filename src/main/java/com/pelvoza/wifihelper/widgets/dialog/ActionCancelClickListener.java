/*
 * The cancel listener, when set, receives the pressed view and must close the dialog itself. The
 * field is read again on every click.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.view.View;

/**
 * The cancel button of an ActionDialog: runs the dialog's cancel listener, else closes it.
 */
class ActionCancelClickListener implements View.OnClickListener {
	final ActionDialog dialog;

	ActionCancelClickListener(ActionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog.cancelListener) {
			dialog.cancelListener.onClick(v);
		} else {
			dialog.dismiss();
		}
	}
}
