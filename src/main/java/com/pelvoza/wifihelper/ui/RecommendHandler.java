/*
 * Bound to the main looper, so refreshIfChanged runs on the UI thread whichever thread sends; any
 * arg1 other than 1 counts as unchanged.
 */
package com.pelvoza.wifihelper.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tells the daily screen that a recommendation was fetched; arg1 is 1 when it changed.
 */
class RecommendHandler extends Handler {
	private final DailyRecommendActivity activity;

	RecommendHandler(DailyRecommendActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshIfChanged(msg.arg1 == 1);
	}
}
