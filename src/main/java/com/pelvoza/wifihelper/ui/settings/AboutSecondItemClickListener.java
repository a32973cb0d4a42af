/*
 * Starts DisclaimerActivity from the About activity on each tap; the tapped view is not read.
 */
package com.pelvoza.wifihelper.ui.settings;

import android.content.Intent;
import android.view.View;

import com.pelvoza.wifihelper.ui.activity.DisclaimerActivity;

/**
 * The conditions row of About: opens the screen with the conditions of use.
 */
class AboutSecondItemClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutSecondItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DisclaimerActivity.class));
	}
}
