/*
 * A click listener that forwards every tap, whatever the view, to the daily screen's claimReward.
 */
package com.pelvoza.wifihelper.ui;

import android.view.View;

/**
 * The daily screen's button claims the reward.
 */
class DailyRecommendButtonListener implements View.OnClickListener {
	private final DailyRecommendActivity activity;

	DailyRecommendButtonListener(DailyRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.claimReward();
	}
}
