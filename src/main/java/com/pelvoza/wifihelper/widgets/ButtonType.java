/*
 * A plain enum that names the two dialog buttons and has no behaviour.
 */
package com.pelvoza.wifihelper.widgets;

/**
 * The two buttons of a BaseDialog.
 */
public enum ButtonType {
	CONFIRM, CANCEL
}
