/*
 * Shows a disclaimer and reports the user's choice to the caller through the activity result. The
 * agree button's enabled state follows the checkbox. Agreeing returns RESULT_OK, pressing back
 * returns 2, and a separate view opens the full text.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelvoza.wifihelper.R;

public class DisclaimerActivity extends Activity {

	/**
	 * Assigned in initViews and read by the checkbox listener, which enables or disables agreeing.
	 */
	View agreeView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		initViews();
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Agreeing is possible only while the box is ticked, and unticking disables the button
			// again.
			agreeView.setEnabled(isChecked);
		}
	};
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.agree:
				// RESULT_OK tells the caller that the disclaimer was accepted.
				setResult(RESULT_OK);
				finish();
				break;

			case R.id.disclaimer_content:
				Intent intent = new Intent(DisclaimerActivity.this, DisclaimerContentActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {
		CheckBox checkBox = (CheckBox) findViewById(R.id.disclaimer_check);
		checkBox.setOnCheckedChangeListener(checkedListener);
		agreeView = findViewById(R.id.agree);
		agreeView.setOnClickListener(clickListener);
		findViewById(R.id.disclaimer_content).setOnClickListener(clickListener);
	}
	
	@Override
	public void onBackPressed() {
		// Any code other than RESULT_OK, here 2, tells the caller the disclaimer was not accepted.
		setResult(2);
		super.onBackPressed();
	}
}
