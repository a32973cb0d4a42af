/*
 * Callback that gets the box's checked state when its dialog is confirmed.
 */
package com.pelvoza.wifihelper.widgets.dialog;

/**
 * Receives the state of a CheckDialog's box when the dialog is confirmed.
 */
public interface CheckListener {

	void onChecked(boolean checked);
}
