/*
 * Fetches the bytes on the task's worker thread, decodes them, and sets the bitmap on the main
 * thread in onPostExecute.
 */
package com.pelvoza.wifihelper.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.util.LogUtils;

/**
 * Downloads the recommendation's logo and shows it in the daily screen's logo view.
 */
class LogoLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final DailyRecommendActivity activity;

	LogoLoadTask(DailyRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try {
			byte[] bytes = HttpClient.read(urls[0], null);
			// decodeByteArray returns null for bytes that are not an image, so a bad download
			// leaves the view unchanged, just as a failed one does.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			LogUtils.warn("LogoLoadTask", "logo not loaded: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			activity.logoView.setImageBitmap(bitmap);
		}
	}
}
