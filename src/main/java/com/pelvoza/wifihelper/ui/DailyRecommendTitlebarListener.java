/*
 * Maps the title bar's two callbacks onto the daily screen: the right one calls claimReward, as
 * the screen's button does, and the left one calls closeAndReturn, as the delay task does.
 */
package com.pelvoza.wifihelper.ui;

import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * The daily screen's title bar: left closes it, the right image claims the reward.
 */
class DailyRecommendTitlebarListener implements TitlebarClickListener {
	private final DailyRecommendActivity activity;

	DailyRecommendTitlebarListener(DailyRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
		activity.claimReward();
	}

	@Override
	public void onLeftClick() {
		activity.closeAndReturn();
	}
}
