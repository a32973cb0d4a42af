/*
 * A refresh callback that calls the screen's startLoad, as a tap on the empty view does.
 */
package com.pelvoza.wifihelper.ui.recommend;

import com.pelvoza.wifihelper.widgets.RefreshListener;

/**
 * Pull-to-refresh on the app list loads it again.
 */
class RecommendRefreshListener implements RefreshListener {
	private final AppRecommendActivity activity;

	RecommendRefreshListener(AppRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.startLoad();
	}
}
