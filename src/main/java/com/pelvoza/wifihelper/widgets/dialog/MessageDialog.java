/*
 * Shows an info dialog whose body is a string resource that can be set either before or after the
 * dialog is created.
 */
package com.pelvoza.wifihelper.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.widgets.BaseDialog;

public class MessageDialog extends BaseDialog {
	private int messageRes;

	public MessageDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.info);
		
		setContentLayout(R.layout.textdialog);
		
		setMessage(messageRes);
	}
	
	/**
	 * Before creation the view lookup returns null, so only the id is kept for onCreate. By then
	 * the id must name a real string resource, because onCreate passes the stored value, 0 by
	 * default, to setText.
	 */
	public void setMessage(int messageRes) {
		TextView textView = (TextView) findViewById(R.id.message);
		
		this.messageRes = messageRes;
		
		if (null != textView) {
			textView.setText(this.messageRes);	
		}
	}
}
