package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.widgets.BaseDialog;

public class WifiPasswordDialog extends BaseDialog {

	private CheckBox passwordVisibleBox;
	private EditText passwordInput;
	AccessPoint entry;
	private Context context;

	public WifiPasswordDialog(Context context,
			AccessPoint accessPoint) {
		super(context);
		this.context = context;
		this.entry = accessPoint;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(this.entry.ssid);
		setContentLayout(R.layout.ma_wifi_connect_ssid);
		// The security prompt is used only for a network with no saved config and security != 0.
		// Saved or open networks get the _ext prompt.
		int promptId = this.entry.mConfig == null ? this.entry.security != 0 ? R.string.wifi_connect_network_type_security
				: R.string.wifi_connect_network_type_security_ext
				: R.string.wifi_connect_network_type_security_ext;

		((TextView) this.findViewById(R.id.connect_prompt_text))
				.setText(promptId);
		View passwordLayout = findViewById(R.id.connect_password_visible_layout);
		// 0 and 8 are View.VISIBLE and View.GONE, so the visibility toggle is hidden when the
		// setting asks for it.
		int i = !SettingsPrefs.shouldHidePasswordToggle(context) ? 0 : 8;
		this.passwordVisibleBox = ((CheckBox) passwordLayout
				.findViewById(R.id.connect_password_visible_box));
		// Each time the dialog is created it starts with the password masked.
		this.passwordVisibleBox.setChecked(false);
		passwordLayout.setVisibility(i);
		setConfirmEnabled(false);
		this.passwordInput = ((EditText) this
				.findViewById(R.id.connect_network_password));
		this.passwordInput.addTextChangedListener(new PasswordWatcher(this));
		this.passwordInput.setText(this.entry.pwd);
		this.passwordVisibleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton box, boolean isChecked) {
				passwordInput.setTransformationMethod(isPasswordVisible() ? null : PasswordTransformationMethod.getInstance());
				passwordInput.setSelection(passwordInput.length());
			}
		});
	}

	/**
	 * Valid only after onCreate has bound the input field.
	 */
	public String getInputText() {
		return this.passwordInput.getText().toString();
	}

	public boolean isPasswordVisible() {
		return this.passwordVisibleBox.isChecked();
	}
}
