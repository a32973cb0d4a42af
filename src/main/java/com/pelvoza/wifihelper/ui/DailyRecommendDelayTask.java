/*
 * A Runnable that holds the daily screen; run() only calls its closeAndReturn, so the code that
 * posts it sets the delay.
 */
package com.pelvoza.wifihelper.ui;

/**
 * Run 5 s after the daily screen shows: closes it and opens the main screen.
 */
class DailyRecommendDelayTask implements Runnable {
	private final DailyRecommendActivity activity;

	DailyRecommendDelayTask(DailyRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeAndReturn();
	}
}
