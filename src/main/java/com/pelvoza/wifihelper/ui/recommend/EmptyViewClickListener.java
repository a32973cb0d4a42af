/*
 * Calls the screen's startLoad on every tap, the same entry that pull-to-refresh uses.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.view.View;

/**
 * A tap on the empty view loads the app list again.
 */
class EmptyViewClickListener implements View.OnClickListener {
	private final AppRecommendActivity activity;

	EmptyViewClickListener(AppRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startLoad();
	}
}
