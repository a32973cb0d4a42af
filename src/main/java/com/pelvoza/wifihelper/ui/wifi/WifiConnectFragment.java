/*
 * The tab's work runs through one handler. onActivityCreated builds it, the list adapter and a
 * receiver for scan and connection broadcasts, then onTabSelected starts the first scan. A tapped
 * row reaches onConnectClick, which either asks for the password (WifiPasswordDialog, then
 * onConfirm) or calls connect directly. connect reports through message 100; onConnectResult posts
 * 8 or 3 and arms message 6 after CONNECT_TIMEOUT; showConnected cancels it once the network being
 * joined is current, and ConnectHelper then rebuilds the list. accessPoint, connectState, the
 * single dialog and pending are shared by all these steps, and most methods need onCreateView and
 * onActivityCreated to have run.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoza.http.network.Locator;
import com.pelvoza.wifihelper.BaseFragment;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.api.request.GeoPointData;
import com.pelvoza.wifihelper.entity.ConnectResult;
import com.pelvoza.wifihelper.logical.ConnectState;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.recommend.AppRecommendActivity;
import com.pelvoza.wifihelper.util.NetworkUtil;
import com.pelvoza.wifihelper.widgets.ConfirmListener;
import com.pelvoza.wifihelper.widgets.dialog.MessageDialog;
import com.pelvoza.wifihelper.widgets.dialog.PasswordListener;
import com.pelvoza.wifihelper.widgets.dialog.WifiStatusDialog;
import com.pelvoza.wifihelper.wifi.model.AccessPoint;
import com.pelvoza.wifihelper.wifi.security.SecurityHelper;
import com.pelvoza.wifihelper.wifi.util.SsidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The connect tab: scans, lists the access points, connects to the chosen one and shares the
 * password of the connected one (upload with the location, or as a QR code).
 */
public class WifiConnectFragment extends BaseFragment implements ConfirmListener, PasswordListener,
		AccessPointCallback, View.OnClickListener {
	static final String TAG = "WifiConnectFragment";
	/**
	 * 15 s in milliseconds before message 10 follows a scan; CONNECT_TIMEOUT gives 20 s before
	 * message 6.
	 */
	private static final long SCAN_TIMEOUT = 15000;
	private static final long CONNECT_TIMEOUT = 20000;

	WifiHelperActivity activity;
	Context context;
	/** The network being connected, or the connected one. */
	AccessPoint accessPoint;
	GeoPointData geoPoint;
	ConnectState connectState = ConnectState.IDLE;
	Handler handler;
	/**
	 * Set to the same handler object in onActivityCreated; QueryCallback posts through it.
	 */
	Handler connectHandler;
	final ConnectHelper connectHelper = new ConnectHelper();

	TextView statusText;
	private ProgressBar progress;
	private View connectedActions;
	private View recommendEntry;
	private WifiListAdapter adapter;
	private WifiManager wifiManager;
	/**
	 * The one dialog shown by showDialog, which closes the previous one first; onConfirm reads its
	 * input.
	 */
	private Dialog dialog;
	private WaitingDialog waitingDialog;
	/**
	 * True from the start of a password upload until clearPending or hideProgress is called; while
	 * it is set, uploadWifiPwd does nothing.
	 */
	private boolean pending;

	/** Scan results and connection changes refresh the list (message 200). */
	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(200);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_connect_fragment, parent, false);
		statusText = (TextView) view.findViewById(R.id.connect_status);
		progress = (ProgressBar) view.findViewById(R.id.connect_progress);
		connectedActions = view.findViewById(R.id.connected_actions);
		recommendEntry = view.findViewById(R.id.recommend_entry);
		recommendEntry.setOnClickListener(this);
		view.findViewById(R.id.btn_share_pwd).setOnClickListener(this);
		view.findViewById(R.id.btn_qr_code).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (WifiHelperActivity) getActivity();
		context = activity.getApplicationContext();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// handler is created before registerReceiver below, since the receiver posts to it, and
		// wifiManager is set before onTabSelected uses it.
		handler = new WifiConnectHandler(this);
		connectHandler = handler;
		adapter = new WifiListAdapter(context, null);
		adapter.setListener(this);
		adapter.setEnabled(true);
		((ListView) getView().findViewById(R.id.wifi_list)).setAdapter(adapter);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered on the application context, and onDestroy unregisters on the same one.
		context.registerReceiver(wifiReceiver, filter);
		onTabSelected();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// context is null when onActivityCreated never ran, and unregistering a receiver that was
		// never registered throws.
		if (context != null) {
			context.unregisterReceiver(wifiReceiver);
		}
	}

	/** Scans, or with Wi-Fi off offers to turn it on (WifiConnectListener). */
	public void onTabSelected() {
		if (!wifiManager.isWifiEnabled()) {
			MessageDialog prompt = new MessageDialog(activity);
			prompt.setMessage(R.string.wifi_off_prompt);
			prompt.setListener(new WifiConnectListener(this));
			showDialog(prompt);
			return;
		}
		updateConnectState(ConnectState.SCANNING);
		wifiManager.startScan();
		// Message 10 follows 15 s later, however the scan ends.
		handler.sendEmptyMessageDelayed(10, SCAN_TIMEOUT);
	}

	public void setHasRecommend(boolean hasRecommend) {
		recommendEntry.setVisibility(hasRecommend ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		// The two share buttons sit in connectedActions, which updateConnectState shows only while
		// connected with a non-null accessPoint.
		if (view.getId() == R.id.recommend_entry) {
			startActivity(new Intent(activity, AppRecommendActivity.class));
		} else if (view.getId() == R.id.btn_share_pwd) {
			uploadWifiPwd(false);
		} else if (view.getId() == R.id.btn_qr_code) {
			// Message 7 asks the password first (type 1) when it is unknown, else shows the code.
			handler.obtainMessage(7, 1, 0, accessPoint.pwd).sendToTarget();
		}
	}

	@Override
	public void onConnectClick(AccessPoint ap, boolean isGotoConnect) {
		// Tapping the network already joined only shows a toast and leaves accessPoint as it was.
		if (NetworkUtil.isCurrentNetwork(wifiManager, ap.networkId) && NetworkUtil.isWifiConnected(context)) {
			showToast(R.string.wifi_connect_status_connected_yet);
			return;
		}
		// accessPoint is set before the dialog so that onConfirm and connect act on this row.
		accessPoint = ap;
		if (isGotoConnect) {
			WifiPasswordDialog passwordDialog = new WifiPasswordDialog(activity, ap);
			passwordDialog.setListener(this);
			showDialog(passwordDialog);
		} else {
			connect();
		}
	}

	/** Confirm of the WifiPasswordDialog: the typed password is kept and used to connect. */
	@Override
	public void onConfirm() {
		// Any other dialog, or empty input, leaves the dialog open and does nothing.
		String pwd = dialog instanceof WifiPasswordDialog ? ((WifiPasswordDialog) dialog).getInputText() : null;
		if (TextUtils.isEmpty(pwd)) {
			return;
		}
		closeDialog();
		accessPoint.pwd = pwd;
		// Saved before connecting, so the password is kept even if the attempt fails.
		accessPoint.savePassword(context);
		connect();
	}

	/** A PasswordDialog's answer: type 0 share, 1 QR code (message 7). */
	@Override
	public void onPasswordEntered(int type, String pwd) {
		handler.obtainMessage(7, type, 0, pwd).sendToTarget();
	}

	/** Asks WifiManager to join accessPoint; the outcome comes back as message 100. */
	private void connect() {
		updateConnectState(ConnectState.CONNECTING);
		WifiConfiguration config = SecurityHelper.createConfig(accessPoint.ssid, accessPoint.security, accessPoint.pwd);
		config.BSSID = accessPoint.bssid;
		int networkId;
		// An existing saved configuration is updated under its own networkId; otherwise a new one
		// is added. Both calls give -1 on failure, and a refused enable is turned into -1 as well.
		if (accessPoint.mConfig != null) {
			config.networkId = accessPoint.mConfig.networkId;
			networkId = wifiManager.updateNetwork(config);
		} else {
			networkId = wifiManager.addNetwork(config);
		}
		// enableNetwork(id, true) also starts the connection attempt
		if (networkId != -1 && !wifiManager.enableNetwork(networkId, true)) {
			networkId = -1;
		}
		// Posted rather than handled at once, so the outcome is seen on a later turn of the
		// handler's looper; e.g. addNetwork giving 7 with a successful enable posts
		// ConnectResult(7), and a refused enable posts ConnectResult(-1).
		handler.obtainMessage(100, new ConnectResult(networkId)).sendToTarget();
	}

	void onConnectResult(ConnectResult result) {
		if (result.networkId == -1) {
			handler.sendEmptyMessage(8);
		} else {
			accessPoint.networkId = result.networkId;
			handler.sendEmptyMessage(3);
			// Removed first so only one timeout is ever pending; a second success restarts the 20
			// s.
			handler.removeMessages(6);
			handler.sendEmptyMessageDelayed(6, CONNECT_TIMEOUT);
		}
	}

	void startConnect() {
		activity.startConnect();
	}

	public void showConnecting() {
		updateConnectState(ConnectState.CONNECTING);
	}

	public void showConnected() {
		if (connectState == ConnectState.CONNECTING && !NetworkUtil.isCurrentNetwork(wifiManager, accessPoint.networkId)) {
			// still on the former network: keep watching until the timeout (message 6)
			startConnect();
			return;
		}
		// connectState is set to IDLE directly, not through updateConnectState, because
		// ConnectHelper.update only changes the state and accessPoint when the state is not
		// CONNECTING.
		handler.removeMessages(6);
		dismissWaitingDialog();
		connectState = ConnectState.IDLE;
		connectHelper.update();
	}

	void onConnectFailed() {
		// Cancels message 6 so the timeout does not fire after this failure.
		handler.removeMessages(6);
		activity.cancelConnect();
		updateConnectState(ConnectState.IDLE);
		showDialog(new WifiStatusDialog(activity, false));
	}

	/**
	 * Shares the connected network's password with the location where it is used. Without a known
	 * password it is asked first (PasswordDialog type 0), unless silent.
	 */
	void uploadWifiPwd(boolean silent) {
		// A null accessPoint or an upload already under way makes this call do nothing.
		if (accessPoint == null || pending) {
			return;
		}
		if (TextUtils.isEmpty(accessPoint.pwd)) {
			// When silent and no password is known, nothing happens; otherwise message 7 with type
			// 0 asks for the password first.
			if (!silent) {
				handler.obtainMessage(7, 0, 0, null).sendToTarget();
			}
			return;
		}
		// pending is set before the location request, whose listener is given this fragment.
		pending = true;
		progress.setVisibility(View.VISIBLE);
		Locator locator = new Locator();
		locator.setCallback(new WifiConnectLocationListener(this));
		locator.requestLocation(context);
	}

	/** The share under way is over (a new one may start). */
	void clearPending() {
		pending = false;
	}

	void hideProgress() {
		pending = false;
		progress.setVisibility(View.GONE);
	}

	void updateConnectState(ConnectState state) {
		connectState = state;
		// Uses an empty name when no network is known yet.
		String ssid = accessPoint == null ? "" : accessPoint.ssid;
		switch (state) {
		case SCANNING:
			statusText.setText(R.string.connect_state_scanning);
			break;
		case CONNECTING:
			statusText.setText(getString(R.string.connect_state_connecting, ssid));
			break;
		case CONNECTED:
			statusText.setText(getString(R.string.connect_state_connected, ssid));
			break;
		default:
			statusText.setText(R.string.connect_state_idle);
		}
		boolean busy = state == ConnectState.SCANNING || state == ConnectState.CONNECTING;
		// The same progress bar shows uploads, so every state change here sets its visibility
		// regardless of pending.
		progress.setVisibility(busy ? View.VISIBLE : View.GONE);
		// Open networks have no password to share, so their actions stay hidden.
		boolean shareable = state == ConnectState.CONNECTED && accessPoint != null && accessPoint.security != SecurityHelper.OPEN;
		connectedActions.setVisibility(shareable ? View.VISIBLE : View.GONE);
	}

	void showDialog(Dialog newDialog) {
		closeDialog();
		dialog = newDialog;
		dialog.show();
	}

	void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog was no longer showing.
		dialog = null;
	}

	void showWaitingDialog() {
		waitingDialog = new WaitingDialog(activity);
		waitingDialog.show();
	}

	private void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}

	void showToast(int stringRes) {
		Toast.makeText(context, stringRes, Toast.LENGTH_SHORT).show();
	}

	/** Rebuilds the list from the last scan and finds the connected network among it. */
	class ConnectHelper {
		void update() {
			List<ScanResult> results = wifiManager.getScanResults();
			List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
			WifiInfo info = wifiManager.getConnectionInfo();
			boolean connected = NetworkUtil.isWifiConnected(context) && info != null;
			List<AccessPoint> list = new ArrayList<AccessPoint>();
			AccessPoint current = null;
			// Null scan results or configured networks count as empty lists.
			for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
				if (TextUtils.isEmpty(result.SSID)) {
					continue;
				}
				AccessPoint ap = new AccessPoint();
				ap.ssid = result.SSID;
				ap.bssid = result.BSSID;
				ap.security = SecurityHelper.getSecurity(result);
				ap.mRssi = result.level;
				for (WifiConfiguration config : configs == null ? new ArrayList<WifiConfiguration>() : configs) {
					// Configured SSIDs are compared after SsidUtils.formatSsid; if several match,
					// the last one wins.
					if (ap.ssid.equals(SsidUtils.formatSsid(config.SSID))) {
						ap.mConfig = config;
						ap.networkId = config.networkId;
					}
				}
				// The connected row is matched by BSSID, ignoring case; it takes its networkId
				// from the connection info and its password from storage.
				if (connected && ap.bssid != null && ap.bssid.equalsIgnoreCase(info.getBSSID())) {
					ap.networkId = info.getNetworkId();
					ap.loadPassword(context);
					// When nothing is stored, keeps the password already held on accessPoint for
					// the same BSSID, which is compared case-sensitively here.
					if (accessPoint != null && TextUtils.isEmpty(ap.pwd) && ap.bssid.equals(accessPoint.bssid)) {
						ap.pwd = accessPoint.pwd;
					}
					current = ap;
				}
				list.add(ap);
			}
			adapter.setItems(list);
			// While connecting, only the list is refreshed, so the network being joined is not
			// replaced by the current one.
			if (connectState != ConnectState.CONNECTING) {
				if (current != null) {
					accessPoint = current;
				}
				// When no row is connected the state becomes IDLE, which also hides the share
				// actions.
				updateConnectState(current != null ? ConnectState.CONNECTED : ConnectState.IDLE);
				if (current != null) {
					dismissWaitingDialog();
				}
			}
		}
	}
}
