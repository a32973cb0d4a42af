/*
 * Callback that gets the network id and the password a dialog accepted.
 */
package com.pelvoza.wifihelper.widgets.dialog;

/**
 * Receives the password accepted by a PasswordDialog.
 */
public interface PasswordListener {

	void onPasswordEntered(int networkId, String password);
}
