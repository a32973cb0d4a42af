// Stands in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): records screen
// sessions in the Android log instead of reporting them.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Records when a screen comes to the front and when it leaves it.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
