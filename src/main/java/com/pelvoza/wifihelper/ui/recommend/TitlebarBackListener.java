/*
 * onRightClick is left empty; only onLeftClick acts, and it finishes the activity.
 */
package com.pelvoza.wifihelper.ui.recommend;

import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * The recommend screen's title bar: its left button closes the screen.
 */
class TitlebarBackListener implements TitlebarClickListener {
	private final AppRecommendActivity activity;

	TitlebarBackListener(AppRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onLeftClick() {
		activity.finish();
	}
}
