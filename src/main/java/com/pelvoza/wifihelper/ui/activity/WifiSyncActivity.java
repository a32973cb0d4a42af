/*
 * Syncs saved Wi-Fi networks through WifiSyncTask and shows counts and the last sync time.
 * SyncInfoLoader and the task both post to syncHandler, which tells them apart by payload type:
 * SyncInfo updates the counts and time, and anything else ends the sync and shows a result dialog.
 * The syncing flag, set when the progress icon is tapped and cleared on finish, decides whether
 * leaving needs confirmation and whether RESULT_OK is returned.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.util.NetworkUtils;
import com.pelvoza.wifihelper.widgets.CustomProgressBar;
import com.pelvoza.wifihelper.widgets.Titlebar2;
import com.pelvoza.wifihelper.widgets.TitlebarClickListener;
import com.pelvoza.wifihelper.widgets.dialog.ActionDialog;
import com.pelvoza.wifihelper.widgets.dialog.ResultDialog;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
import com.pelvoza.wifihelper.wifi.sync.SyncInfo;
import com.pelvoza.wifihelper.wifi.sync.SyncInfoLoader;
import com.pelvoza.wifihelper.wifi.sync.WifiSyncTask;

import java.util.ArrayList;
import java.util.List;

public class WifiSyncActivity extends Activity implements View.OnClickListener {

	private TextView phoneCountText;
	private TextView syncedCountText;
	CustomProgressBar syncProgress;
	TextView statusTip;
	private TextView syncTimeText;
	private TextView syncTimeHint;
	private SyncInfoLoader syncInfoLoader;
	WifiSyncTask syncTask;
	/**
	 * True from a started sync until its result arrives; read by the back, stop and title-bar
	 * handlers.
	 */
	boolean syncing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync);
		initViews();
		refreshPhoneCount();
		// Shows zero until the loader reports a count.
		syncedCountText.setText(getString(R.string.synchronizedCount, 0));
	}

	private void initViews() {
		Titlebar2 titlebar = (Titlebar2) findViewById(R.id.titlebar);
		titlebar.setTitle(R.string.sync);
		titlebar.setRightButton(R.drawable.refresh_view, R.string.refresh);
		titlebar.setTitlebarClickListener(new TitlebarClickListener() {
			@Override
			public void onRightClick() {
			}

			@Override
			public void onLeftClick() {
				// Leaving during a sync needs confirmation first.
				if (syncing) {
					showCancelDialog();
				} else {
					finish();
				}
			}
		});
		phoneCountText = (TextView) findViewById(R.id.synchronizeCount1);
		syncedCountText = (TextView) findViewById(R.id.synchronizeCount2);
		// The icon is found inside its container; its id is the one matched in onClick.
		syncProgress = (CustomProgressBar) findViewById(R.id.sync_view_background).findViewById(R.id.syncIcon);
		syncProgress.setOnClickListener(this);
		statusTip = (TextView) findViewById(R.id.syncStatusTip);
		syncTimeText = (TextView) findViewById(R.id.syncTime1);
		syncTimeHint = (TextView) findViewById(R.id.syncTime2);
		syncInfoLoader = new SyncInfoLoader();
		syncTask = new WifiSyncTask(this);
		// Both post to the same handler, which splits messages by payload type; onDestroy detaches
		// both.
		syncInfoLoader.setHandler(syncHandler);
		syncTask.setHandler(syncHandler);
	}

	/**
	 * Counts saved networks that have a non-empty BSSID and a security type other than WEP, each
	 * BSSID once. Two entries with the same BSSID count as 1.
	 */
	private void refreshPhoneCount() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> wifiConfigurations = wifiManager.getConfiguredNetworks();
		List<String> macArray = new ArrayList<String>();
		int netIndex = 0;
		// getConfiguredNetworks can return null, for example while Wi-Fi is off; the count then
		// stays 0.
		if (null != wifiConfigurations && wifiConfigurations.size() > 0) {
			for (int j = 0; j < wifiConfigurations.size(); j++) {
				WifiConfiguration configuration = wifiConfigurations.get(j);
				if (!TextUtils.isEmpty(configuration.BSSID) && SecurityHelper.WEP != SecurityHelper.getSecurity(configuration)) {
					if (!macArray.contains(configuration.BSSID)) {
						macArray.add(configuration.BSSID);
						netIndex++;
						Log.d("WifiSyncActivity", "phone count:ssid=" + configuration.SSID + "||" + configuration.BSSID);
					}
				}
			}
		}
		phoneCountText.setText(getString(R.string.synchronizedCount, netIndex));
		// Each refresh also reloads sync info, which arrives as SyncInfo on syncHandler;
		// onSyncFinished calls this so the counts update after a sync.
		syncInfoLoader.load(this);
	}

	@Override
	protected void onStop() {
		// A sync still running when the screen stops is reported to the caller as RESULT_OK;
		// otherwise no result is set here.
		if (syncing) {
			setResult(RESULT_OK);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		syncInfoLoader.setHandler(null);
		syncTask.setHandler(null);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.syncIcon:
			// No sync starts while connected to a hotspot, and the icon stays clickable.
			if (NetworkUtils.isHotspotConnected(this)) {
				Toast.makeText(this, R.string.synchronizeNotHotspot, Toast.LENGTH_SHORT).show();
			} else {
				syncing = true;
				syncProgress.startProgress();
				statusTip.setText(R.string.syncProgressTip);
				syncTask.start();
				// The icon stays unclickable until onSyncFinished enables it again, so only one
				// sync is started at a time.
				syncProgress.setClickable(false);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The last sync time is shown, and its hint hidden, only when the time is non-empty; the
	 * synced count updates every time.
	 */
	final void onSyncProgress(Message msg) {
		if (null != msg && msg.obj instanceof SyncInfo) {
			SyncInfo data = (SyncInfo) msg.obj;
			if (!TextUtils.isEmpty(data.lastTime)) {
				syncTimeText.setText(getString(R.string.synchronizedCount2, data.lastTime));
				syncTimeHint.setVisibility(View.GONE);
			}
			syncedCountText.setText(getString(R.string.synchronizedCount, data.count));
		}
	}

	/**
	 * A missing message, a missing payload or a non-Boolean payload all count as a plain failure.
	 * True picks the root or normal success text, and false the root or normal failure text, each
	 * logged as its own event.
	 */
	final void onSyncFinished(Message msg) {
		syncing = false;
		refreshPhoneCount();
		syncProgress.stopProgress();
		syncProgress.setClickable(true);
		statusTip.setText(R.string.syncTip);
		final ResultDialog dialog = new ResultDialog(this, android.R.style.Theme_Panel);
		dialog.setTitle(getString(R.string.synchronize_result));
		if (null == msg || null == msg.obj || !(msg.obj instanceof Boolean)) {
			dialog.setContent(getString(R.string.synchronize_fail));
			Analytics.getInstance().onEvent("wifi_sync", "wifi_sync_fail");
		} else {
			if (((Boolean) msg.obj).booleanValue()) {
				dialog.setContent(getString(syncTask.isRoot() ? R.string.rootSyncSuccess : R.string.syncSuccess));
				Analytics.getInstance().onEvent("wifi_sync", "wifi_sync_success");
			} else {
				if (syncTask.isRoot()) {
					dialog.setContent(getString(R.string.root_synchronize_fail));
					Analytics.getInstance().onEvent("wifi_sync", "wifi_sync_root_fail");
				} else {
					dialog.setContent(getString(R.string.synchronize_fail));
					Analytics.getInstance().onEvent("wifi_sync", "wifi_sync_fail");
				}
			}
		}
		dialog.show();
	}

	final void showCancelDialog() {
		final ActionDialog dialog = new ActionDialog(this, android.R.style.Theme_Panel);
		dialog.setHeadline(getString(R.string.synchronize_result));
		dialog.setBody(getString(R.string.cancelSync));
		// The dialog cannot be closed with back; confirming leaves with RESULT_OK, and cancelling
		// only closes the dialog.
		dialog.setCancelable(false);
		dialog.setCancelListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}

	
	private Handler syncHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// sync info comes from the loader, anything else is the sync result
			if (msg.obj instanceof SyncInfo) {
				onSyncProgress(msg);
			} else {
				onSyncFinished(msg);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// As in onStop, a running sync is returned as RESULT_OK.
		if (syncing) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
