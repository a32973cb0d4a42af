// Stands in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): opens the one-screen
// feedback replacement, FeedbackActivity.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the feedback screen.
 */
public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
