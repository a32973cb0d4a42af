/*
 * Starts DisclaimerContentActivity from the About activity on each tap; the tapped view is not
 * read.
 */
package com.pelvoza.wifihelper.ui.settings;

import android.content.Intent;
import android.view.View;

import com.pelvoza.wifihelper.ui.activity.DisclaimerContentActivity;

/**
 * The statement row of About: opens the disclaimer text.
 */
class AboutFirstItemClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutFirstItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, DisclaimerContentActivity.class));
	}
}
