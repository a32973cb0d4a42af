/*
 * Posts the body the campaign screen builds on a worker thread. The outcome is handed back on the
 * main thread to whichever callback is set when it arrives.
 */
package com.pelvoza.http.network;

import android.os.Handler;
import android.os.Looper;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.ui.activity.JoinActivity;

import org.json.JSONObject;

/**
 * Joins the campaign the campaign screen shows: posts its request to activity/join.
 */
public class ActivityDataRequest {
	private final JoinActivity activity;
	private RequestCallback callback;

	public ActivityDataRequest(JoinActivity activity) {
		this.activity = activity;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/** The answer is {"code":0}; any other code, an HTTP error or no answer is a failure. */
	public void start() {
		// The body is built on the calling thread, before the worker starts, so the screen's state
		// is read where it lives.
		final String body = activity.buildRequestJson();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("ActivityDataRequest") {
			@Override
			public void run() {
				Throwable error = null;
				JSONObject answer = null;
				try {
					answer = HttpClient.post(activity, "activity/join", new JSONObject(body));
					// A missing code counts as -1, so an answer without one also fails.
					if (answer.optInt("code", -1) != 0) {
						error = new IllegalStateException("activity/join answered " + answer);
					}
				} catch (Exception e) {
					error = e;
				}
				final Throwable failure = error;
				final JSONObject result = answer;
				main.post(new Runnable() {
					@Override
					public void run() {
						// The callback is read only when the answer arrives, so one set after
						// start still hears it. With none set, the outcome is dropped.
						if (callback == null) {
							return;
						} else if (failure != null) {
							callback.onFail(failure, failure.getMessage());
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		}.start();
	}
}
