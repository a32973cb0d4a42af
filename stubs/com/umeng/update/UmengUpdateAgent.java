// Stands in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): a working replacement
// that asks the backend replacement's update/latest and compares its versionCode with the app's.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.R;

import org.json.JSONObject;

/**
 * Checks for a newer version on a background thread and answers the listener on the main thread
 * (0 has update, 1 none, 2 not on Wi-Fi while only Wi-Fi is allowed, 3 failure). With auto popup
 * on, a newer version is also shown in the update dialog.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(final Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (updateOnlyWifi && !onWifi(context)) {
			answer(main, context, 2, null);
			return;
		}
		new Thread("UmengUpdateAgent") {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = null;
				try {
					JSONObject latest = HttpClient.get(context, "update/latest");
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (latest.getInt("versionCode") > current) {
						response = new UpdateResponse();
						response.version = latest.optString("versionName");
						response.updateLog = latest.optString("updateLog");
						response.path = latest.optString("path");
						status = 0;
					} else {
						status = 1;
					}
				} catch (Exception e) {
					if (com.umeng.common.Log.LOG) {
						Log.w("UmengUpdateAgent", "update check failed", e);
					}
				}
				answer(main, context, status, response);
			}
		}.start();
	}

	private static boolean onWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static void answer(Handler main, final Context context, final int status, final UpdateResponse response) {
		final UmengUpdateListener listener = updateListener;
		final boolean popup = updateAutoPopup;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (com.umeng.common.Log.LOG) {
					Log.i("UmengUpdateAgent", "update status " + status + " " + response);
				}
				if (listener != null) {
					listener.onUpdateReturned(status, response);
				}
				if (popup && status == 0) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/** Shows the version and its log; "update now" opens the package's address. */
	public static void showUpdateDialog(final Context context, final UpdateResponse response) {
		if (response == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.umeng_update_title, response.version))
				.setMessage(response.updateLog)
				.setPositiveButton(R.string.umeng_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.path));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.umeng_update_later, null)
				.show();
	}
}
