/*
 * Shows a headline and a message with confirm and cancel handlers supplied by the caller.
 * setHeadline and setBody only store text, which onCreate copies into the views once, so both must
 * be called before the dialog is first shown.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;
import com.pelvoza.wifihelper.widgets.ButtonType;

public class ActionDialog extends BaseDialog {
	private String headline;
	private String body;
	
	/**
	 * Package-private so the action click listeners in this package can reach them; they are
	 * stored here, not attached to the buttons directly.
	 */
	View.OnClickListener confirmListener;
	View.OnClickListener cancelListener;

	public ActionDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.actiondialog);

		setTitle(headline);
		TextView textView = (TextView) findViewById(R.id.message);
		textView.setText(body);

		// These replace the click listeners that BaseDialog.onCreate attached to the same two
		// buttons.
		getButton(ButtonType.CONFIRM).setOnClickListener(new ActionConfirmClickListener(this));
		getButton(ButtonType.CANCEL).setOnClickListener(new ActionCancelClickListener(this));
	}
	
	public void setHeadline(String headline) {
		this.headline = headline;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
}
