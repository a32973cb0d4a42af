/*
 * A single callback whose implementer, not the button, must close the dialog.
 */
package com.pelvoza.wifihelper.widgets;

/**
 * Told when the confirm button of a BaseDialog is pressed.
 */
public interface ConfirmListener {

	void onConfirm();
}
