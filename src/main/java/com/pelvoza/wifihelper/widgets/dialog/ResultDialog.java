/*
 * Dialog with one text message and configured buttons.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;

/**
 * Close-only dialog telling the result of an operation.
 */
public class ResultDialog extends BaseDialog {
	private String content;

	public ResultDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.textdialog);
		setContent(content);

		configureButtons();
	}

	/**
	 * This may be called before onCreate. The text is kept in content, and if the message view is
	 * not found yet, it is applied when onCreate calls this again.
	 */
	public void setContent(String content) {
		this.content = content;
		TextView textView = (TextView) findViewById(R.id.message);
		if (null != textView) {
			textView.setText(content);
		}
	}
}
