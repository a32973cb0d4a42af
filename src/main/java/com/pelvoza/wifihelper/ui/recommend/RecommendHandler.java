/*
 * Bound to the main looper, so onLoadComplete runs on the UI thread; the message's what and
 * content are ignored.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Tells the recommend screen that a load of the app list has ended.
 */
class RecommendHandler extends Handler {
	private final AppRecommendActivity activity;

	RecommendHandler(AppRecommendActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.onLoadComplete();
	}
}
