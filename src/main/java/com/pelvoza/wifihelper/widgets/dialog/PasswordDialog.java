/*
 * Asks for a network password in a masked field and checks it when confirm is used. The dialog
 * registers itself as the base ConfirmListener. Accepted input is passed with the network id to
 * the PasswordListener and the dialog closes; rejected input shows a toast and leaves the dialog
 * open.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.pelvoza.wifihelper.widgets.ConfirmListener;

public class PasswordDialog extends BaseDialog implements ConfirmListener {
	private EditText passwordField;

	private AccessPoint config;
	private PasswordListener passwordListener;
	/**
	 * Used here only to pass back, unchanged, with the accepted password.
	 */
	private int networkId;

	public PasswordDialog(Context context, int theme, AccessPoint config,
			int networkId) {
		super(context, theme);
		this.config = config;
		this.networkId = networkId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.dialog_passwordPopup_title);

		setContentLayout(R.layout.password);

		passwordField = (EditText) findViewById(R.id.passwordField);

		passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
		// The transformation method below masks the characters.
		passwordField.setRawInputType(InputType.TYPE_CLASS_TEXT);

		PasswordTransformationMethod passwordMethod = new PasswordTransformationMethod();
		passwordField.setTransformationMethod(passwordMethod);
		
		setListener(this);
	}
	
	public void setPasswordListener(PasswordListener listener) {
		passwordListener = listener;
	}

	@Override
	public void onConfirm() {
		String newPassword = passwordField.getText().toString();
		
		if (TextUtils.isEmpty(newPassword)) {
			Toast.makeText(getContext(), R.string.dialog_passwordPopup_msg_empty_password,
					Toast.LENGTH_SHORT).show();
		} else if (null != config
				&& ((SecurityHelper.WPA == config.security && newPassword.length() < 0x08) || (SecurityHelper.WEP == config.security && newPassword
						.length() < 0x05))) {
			Toast.makeText(getContext(),
					R.string.dialog_passwordPopup_msg_invalid_password, Toast.LENGTH_SHORT)
					.show();
		} else {
			// With no listener the password is dropped, but the dialog still closes.
			if (null != passwordListener) {
				passwordListener.onPasswordEntered(networkId, newPassword);
			}

			this.dismiss();
		}
	}
}
