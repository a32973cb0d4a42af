/*
 * Click handler that keeps its dialog and closes it on any click of the view it is set on.
 */
package com.pelvoza.wifihelper.widgets;

import android.view.View;

/**
 * The cancel button of a BaseDialog: closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {
	final BaseDialog dialog;

	CancelClickListener(BaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
