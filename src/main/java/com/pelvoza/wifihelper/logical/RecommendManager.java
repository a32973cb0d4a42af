/*
 * start fetches recommend/daily on a worker and writes it through the provider's insert. It
 * compares the new one with what queryRecommendation read just before and tells the handler
 * whether it changed. claimReward posts to recommend/claim on its own thread and blocks the caller
 * until the reward arrives or ten seconds pass. handleClaimFailure refetches by calling start
 * again.
 */
package com.pelvoza.wifihelper.logical;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.recommend.Recommendation;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.ui.DailyRecommendActivity;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the daily recommendation from the server, stores it through RecommendProvider, reads it
 * back and claims its reward.
 */
public class RecommendManager {
	private final DailyRecommendActivity activity;
	private final Handler handler;

	public RecommendManager(DailyRecommendActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/** The stored recommendation, or null when none is stored. */
	public Recommendation queryRecommendation(ContentResolver resolver) {
		// The provider ignores projection and selection and always returns the columns id,
		// imageUrl and reward, so index 0 is id and 1 is imageUrl.
		Cursor c = resolver.query(RecommendProvider.CONTENT_URI, null, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Recommendation r = new Recommendation();
			r.id = c.getString(0);
			r.imageUrl = c.getString(1);
			return r;
		} finally {
			c.close();
		}
	}

	/**
	 * Fetches today's recommendation on a background thread and stores it; the handler then gets a
	 * message whose arg1 is 1 when it differs from the one stored before.
	 */
	public void start() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject o = HttpClient.get(activity, "recommend/daily");
					ContentResolver resolver = activity.getContentResolver();
					// Read before the insert, because the insert overwrites the only stored row.
					Recommendation old = queryRecommendation(resolver);
					ContentValues values = new ContentValues();
					values.put("id", o.getString("id"));
					values.put("imageUrl", o.optString("imageUrl"));
					values.put("reward", o.optLong("reward"));
					resolver.insert(RecommendProvider.CONTENT_URI, values);
					// Counts as changed when nothing was stored, or when the id or image address
					// differs; a new reward alone does not count. For example, the same id "a"
					// with a new imageUrl gives arg1 1.
					boolean changed = old == null || !old.id.equals(o.getString("id")) || !old.imageUrl.equals(o.optString("imageUrl"));
					// what is 0 and arg1 carries the flag. No message is sent when the fetch or
					// store fails.
					handler.obtainMessage(0, changed ? 1 : 0, 0).sendToTarget();
				} catch (Exception e) {
					LogUtils.warn("RecommendManager", "daily recommendation not fetched: " + e);
				}
			}
		}.start();
	}

	/** Shows the stored recommendation again. */
	public void refresh() {
		activity.loadRecommendation();
	}

	/**
	 * Asks the server for the reward of the recommendation: its amount the first time this device
	 * claims it, 0 after. The request runs on a worker thread; the caller waits for it.
	 */
	public long claimReward(final String id) throws Exception {
		FutureTask<Long> task = new FutureTask<Long>(new Callable<Long>() {
			@Override
			public Long call() throws Exception {
				JSONObject body = new JSONObject();
				body.put("udid", AppSession.getInstance().getDeviceInfo().getUdid());
				body.put("id", id);
				return HttpClient.post(activity, "recommend/claim", body).getLong("reward");
			}
		});
		new Thread(task).start();
		// Blocks the calling thread for up to 10 s. A timeout throws TimeoutException, while the
		// worker keeps running, and a failed request throws ExecutionException.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** A failed claim may mean the recommendation has changed: fetch it again. */
	public void handleClaimFailure(String id) {
		LogUtils.warn("RecommendManager", "reward not claimed for " + id);
		// The refetch runs asynchronously, and the handler hears of it as after any start.
		start();
	}
}
