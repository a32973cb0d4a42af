package com.pelvoza.wifihelper.ui.settings;

import android.util.Log;
import android.widget.Toast;

import com.pelvoza.wifihelper.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Reports the result of a manual update check started from SettingsActivity.
 */
class SettingsUpdateListener implements UmengUpdateListener {

	final SettingsActivity activity;
	
	SettingsUpdateListener(SettingsActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Statuses 0 to 3 are handled. Any other status is silently ignored.
				switch (updateStatus) {
				case 0: // has update
					Log.i("--->", "callback result");
					// The update dialog needs the activity as its context, so it is not shown once
					// the activity is finishing. The toasts below use the application context.
					if (!activity.isFinishing()) {
						UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
					}
					break;
				case 1: // has no update
					Toast.makeText(activity.getApplicationContext(), R.string.no_need_update, Toast.LENGTH_SHORT).show();
					break;
				case 2: // none wifi
					Toast.makeText(activity.getApplicationContext(), R.string.not_wifi_environment, Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(activity.getApplicationContext(), R.string.update_failed_timeout, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		
}
