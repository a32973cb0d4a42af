/*
 * Shows a please-read notice with a checkbox. It installs a CheckChangeListener, built around this
 * dialog, as the base class's confirm listener, and keeps a separate CheckListener from the caller
 * in a field.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;

public class CheckDialog extends BaseDialog {
	CheckBox checkBox;
	
	CheckListener checkListener;
	public CheckDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.please_read);

		setContentLayout(R.layout.checkdialog);
		
		// Looked up only after setContentLayout, because the checkbox lives in the inflated
		// content.
		checkBox = (CheckBox) findViewById(R.id.check);

		setListener(new CheckChangeListener(this));
	}
	
	public void setCheckListener(CheckListener listener) {
		this.checkListener = listener;
	}
}
