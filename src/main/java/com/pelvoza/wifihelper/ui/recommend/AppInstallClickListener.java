/*
 * The position is fixed when the listener is made; the adapter's context must be the
 * AppRecommendActivity, since it is cast to one.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.view.View;

/**
 * A row's install button: downloads the row's app, as a tap on the row does.
 */
class AppInstallClickListener implements View.OnClickListener {
	private final RecommendAdapter adapter;
	private final int position;

	AppInstallClickListener(RecommendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		((AppRecommendActivity) adapter.context).onAppClicked(position);
	}
}
