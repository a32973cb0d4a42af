/*
 * Shows free text with a single close button and no title text. setText must be called before the
 * dialog is first shown, because onCreate reads the field only once.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;

public class TextDialog extends BaseDialog {
	private String text;
	
	public TextDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.textdialog);
		
		TextView textView = (TextView) findViewById(R.id.message);
		textView.setText(text);
		
		configureButtons();
	}
	
	public void setText(String text) {
		this.text = text;
	}
}
