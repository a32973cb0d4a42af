/*
 * Shows the loading dialog when posted, only if the load hasn't finished and the activity isn't
 * finishing, creating it once and reusing it; any exception is swallowed.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.app.ProgressDialog;

import com.pelvoza.wifihelper.R;

class ShowProgressTask implements Runnable {
	final AppRecommendActivity activity;
	
	ShowProgressTask(AppRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			if (!activity.finished && !activity.isFinishing()) {
				if (activity.progressDialog == null) {
					activity.progressDialog = new ProgressDialog(activity);
					activity.progressDialog.setMessage(activity.getString(R.string.recommend_loading));
				}
				activity.progressDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
}
