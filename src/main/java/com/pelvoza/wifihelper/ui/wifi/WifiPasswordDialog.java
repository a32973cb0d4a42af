/*
 * Asks for the password of one AccessPoint, prefilled from the entry's stored pwd, with an
 * optional checkbox to show the text unmasked. onCreate builds the whole form, and getInputText
 * and isPasswordVisible read fields it creates, so they work only after the dialog has been
 * created.
 */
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
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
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
		// The security prompt is used only for a network with no saved config that is not open.
		// Saved or open networks get the _ext prompt.
		int promptId = this.entry.mConfig == null ? this.entry.security != SecurityHelper.OPEN ? R.string.wifi_connect_network_type_security
				: R.string.wifi_connect_network_type_security_ext
				: R.string.wifi_connect_network_type_security_ext;

		((TextView) this.findViewById(R.id.connect_prompt_text))
				.setText(promptId);
		View passwordLayout = findViewById(R.id.connect_password_visible_layout);
		// The visibility toggle is hidden when the setting asks for it.
		int visibility = !SettingsPrefs.shouldHidePasswordToggle(context) ? View.VISIBLE : View.GONE;
		this.passwordVisibleBox = ((CheckBox) passwordLayout
				.findViewById(R.id.connect_password_visible_box));
		this.passwordVisibleBox.setChecked(false);
		// The checkbox is still wired below even when its layout is hidden, so isPasswordVisible
		// then reports false because it stays unchecked.
		passwordLayout.setVisibility(visibility);
		// Confirm starts disabled and the PasswordWatcher is attached before the prefill, so the
		// setText call below already passes through the watcher.
		setConfirmEnabled(false);
		this.passwordInput = ((EditText) this
				.findViewById(R.id.connect_network_password));
		this.passwordInput.addTextChangedListener(new PasswordWatcher(this));
		this.passwordInput.setText(this.entry.pwd);
		this.passwordVisibleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton box, boolean isChecked) {
				// Checked means a null transformation, which shows plain text; unchecked restores
				// masking.
				passwordInput.setTransformationMethod(isPasswordVisible() ? null : PasswordTransformationMethod.getInstance());
				// The cursor is put back at the end so typing continues after the last character.
				passwordInput.setSelection(passwordInput.length());
			}
		});
	}

	public String getInputText() {
		return this.passwordInput.getText().toString();
	}

	public boolean isPasswordVisible() {
		return this.passwordVisibleBox.isChecked();
	}
}
