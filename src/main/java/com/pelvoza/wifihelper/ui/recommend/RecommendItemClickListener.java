/*
 * Passes the tapped position to onAppClicked, the same method the row's install button calls.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a row downloads its app.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	private final AppRecommendActivity activity;

	RecommendItemClickListener(AppRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onAppClicked(position);
	}
}
