/*
 * Displays the full disclaimer text; its cancel view only closes this screen and returns to the
 * one that opened it.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelvoza.wifihelper.R;

public class DisclaimerContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer_content);
		findViewById(R.id.disclaimer_cancel).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
