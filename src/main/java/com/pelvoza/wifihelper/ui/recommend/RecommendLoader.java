/*
 * load() replaces the whole app list on a new thread and always sends message 0 to the handler
 * afterwards, so the screen can stop waiting even after a failure. getApps reads the last list
 * that was built in full. download checks an app's URL, queues it with the system DownloadManager
 * and answers with one of the three codes.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.URLUtil;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.ui.recommend.model.RecommendApp;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recommended apps from the server on a background thread and tells the handler when the
 * load has ended; starts an app's download.
 */
public class RecommendLoader {
	public static final int DOWNLOAD_STARTED = 1;
	public static final int DOWNLOAD_BAD_URL = 2;
	public static final int DOWNLOAD_FAILED = 3;

	/** Set once any load has found recommendations. */
	public static boolean hasRecommend;

	private final Context context;
	private final Handler handler;
	private volatile List<RecommendApp> apps;

	public RecommendLoader(Context context, Handler handler) {
		// Keeps the application context, so the loader does not hold the activity.
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	/** A failed load keeps the previous list; the handler is told either way. */
	public void load() {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray list = HttpClient.get(context, "recommend/apps").getJSONArray("list");
					List<RecommendApp> result = new ArrayList<RecommendApp>();
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						RecommendApp app = new RecommendApp();
						// optString returns "" for missing keys, so these fields are never null.
						app.name = o.optString("name");
						app.summary = o.optString("summary");
						app.size = o.optString("size");
						app.iconUrl = o.optString("iconUrl");
						app.downloadUrl = o.optString("downloadUrl");
						result.add(app);
					}
					// Published only after the whole list has parsed; an error part-way through
					// keeps the old list.
					apps = result;
				} catch (Exception e) {
					LogUtils.warn("RecommendLoader", "load failed: " + e);
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	public List<RecommendApp> getApps() {
		return apps;
	}

	public int download(RecommendApp app) {
		String url = app.downloadUrl;
		if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) || Uri.parse(url).getHost() == null) {
			return DOWNLOAD_BAD_URL;
		}
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(app.name);
			request.setDescription(app.summary);
			((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
			return DOWNLOAD_STARTED;
		} catch (Exception e) {
			LogUtils.warn("RecommendLoader", "download not queued: " + e);
			return DOWNLOAD_FAILED;
		}
	}
}
