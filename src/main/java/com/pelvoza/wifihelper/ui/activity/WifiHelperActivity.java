/*
 * Main screen with three tabs, recommended Wi-Fi, nearby Wi-Fi and sync, each switching which
 * content panel is visible. At creation it starts WifiService, registers for push, loads
 * recommendations that flag the connect fragment, opens the join screen when launched from a
 * campaign push, and asks for the disclaimer until it is agreed to. It also requests locations for
 * the nearby list and retries failures. A single reusable ConnectTask sends messages that set the
 * connect fragment's state. Destroying the screen ends the whole process.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvoza.http.LocationCallback;
import com.pelvoza.http.LocationResult;
import com.pelvoza.http.network.Locator;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.bean.ActivityInfo;
import com.pelvoza.wifihelper.bean.ActivityInfoStore;
import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.logical.WifiService;
import com.pelvoza.wifihelper.notification.WifiNotificationManager;
import com.pelvoza.wifihelper.notification.push.PushAdapter;
import com.pelvoza.wifihelper.notification.push.PushBroadcast;
import com.pelvoza.wifihelper.ui.recommend.RecommendLoader;
import com.pelvoza.wifihelper.ui.wifi.NearbyWifiFragment;
import com.pelvoza.wifihelper.ui.wifi.WifiConnectFragment;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.util.LogUtil;
import com.pelvoza.wifihelper.widgets.dialog.WifiStatusDialog;
import com.pelvoza.wifihelper.wifi.connect.ConnectTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class WifiHelperActivity extends FragmentActivity implements OnClickListener, LocationCallback {

	private static final String logTag = "WifiHelperActivity";
	/**
	 * Request code matched in onActivityResult for the disclaimer screen.
	 */
	private static final int REQUEST_DISCLAIMER = 1;

	private RecommendLoader recommendLoader;
	WifiConnectFragment connectFragment;
	private NearbyWifiFragment nearbyFragment;
	private ConnectTask connectTask;
	private Locator locator;

	private View recommendContent;
	private View nearbyContent;
	private View syncContent;
	private TextView recommendText;
	private TextView nearbyText;
	private TextView syncText;
	private ImageView recommendIcon;
	private ImageView nearbyIcon;
	private ImageView syncIcon;
	private View background;
	
	/**
	 * Set by the first back press. Nothing resets it, so after the first press any later back
	 * press closes the screen.
	 */
	private boolean backPressedOnce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifihelper);
		locator = new Locator();
		initViews();
		initFragments();
		UmengUpdateAgent.update(this);
		// Registered with the same class and action that onDestroy unregisters.
		PushAdapter.register(this, 300, PushBroadcast.class, "com.pelvoza.wifihelper.PUSH");
		startService(new Intent(this, WifiService.class));
		recommendLoader = new RecommendLoader(this, handler);
		recommendLoader.load();
		// A launch from a campaign push stores its ActivityInfo first, because JoinActivity reads
		// it from the store in its onCreate.
		if (PUSH_EVENT_ACTIVITY.equals(getIntent().getAction())) {
			ActivityInfo data = (ActivityInfo) getIntent().getSerializableExtra("data");
			ActivityInfoStore.getInstance().set(data);
			openJoinActivity();
		}
		// Once agreement is saved in onActivityResult, the preference check keeps this screen from
		// showing again.
		if (!SettingsPrefs.isDisclaimerAgreed(this)) {
			startActivityForResult(new Intent(this, DisclaimerActivity.class), REQUEST_DISCLAIMER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The disclaimer is asked until it is agreed to; leaving it any other way leaves the app.
		if (requestCode == REQUEST_DISCLAIMER) {
			if (resultCode == RESULT_OK) {
				SettingsPrefs.setDisclaimerAgreed(this);
			} else {
				finish();
			}
		}
	}

	/**
	 * The platform hands a layout's fragment tags to its own fragments; this screen's are support
	 * fragments, which the support library builds in onCreateView(String, Context, AttributeSet).
	 */
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return "fragment".equals(name) ? onCreateView(name, context, attrs) : super.onCreateView(parent, name, context, attrs);
	}

	private void initViews() {
		View recommendWifi = findViewById(R.id.recommendWifi);
		View nearByWifi = findViewById(R.id.nearByWifi);
		View sync = findViewById(R.id.sync);
		recommendContent = findViewById(R.id.content);
		nearbyContent = findViewById(R.id.contentNearWifi);
		syncContent = findViewById(R.id.contentSync);
		recommendText = (TextView) findViewById(R.id.recommendWifiText);
		nearbyText = (TextView) findViewById(R.id.sendWifiText);
		syncText = (TextView) findViewById(R.id.syncText);
		recommendIcon = (ImageView) findViewById(R.id.recommendWifiIv);
		nearbyIcon = (ImageView) findViewById(R.id.sendWifiIv);
		syncIcon = (ImageView) findViewById(R.id.syncIv);
		// The recommended tab is the initial selection.
		recommendIcon.setSelected(true);
		background = findViewById(R.id.background);

		recommendWifi.setOnClickListener(this);
		nearByWifi.setOnClickListener(this);
		sync.setOnClickListener(this);
	}

	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		// Fragments are looked up in the inflated layout, so this must run after setContentView; a
		// missing one comes back null, and showFragment skips null.
		connectFragment = (WifiConnectFragment) fm.findFragmentById(R.id.recommendWifi);
		nearbyFragment = (NearbyWifiFragment) fm.findFragmentById(R.id.nearByFragment);
		showFragment(connectFragment);
		// Location results arrive at this activity's onLocationSuccess and onLocationFailed.
		locator.setCallback(this);
	}

	private void showFragment(Fragment fragment) {
		// Adding only when the fragment is not yet added keeps a repeat call from adding it twice,
		// which FragmentManager refuses with an exception.
		if (null != fragment && !fragment.isAdded()) {
			FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
			fragTransaction.add(R.id.fragment_layot, fragment);
			fragTransaction.commit();
		}
	}

	/**
	 * Hides all three panels and resets every tab to unselected, then shows one panel; the caller
	 * then highlights its own tab.
	 */
	private void switchPage(View view) {
		recommendContent.setVisibility(View.GONE);
		nearbyContent.setVisibility(View.GONE);
		syncContent.setVisibility(View.GONE);
		resetTabColors();
		view.setVisibility(View.VISIBLE);
	}

	private void resetTabColors() {
		recommendText.setTextColor(getResources().getColor(R.color.unSelectedTabColor));
		nearbyText.setTextColor(getResources().getColor(R.color.unSelectedTabColor));
		syncText.setTextColor(getResources().getColor(R.color.unSelectedTabColor));
		recommendIcon.setSelected(false);
		nearbyIcon.setSelected(false);
		syncIcon.setSelected(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommendWifi:
			switchPage(recommendContent);
			recommendIcon.setSelected(true);
			recommendText.setTextColor(getResources().getColor(R.color.tabColor));
			// Tells the connect fragment it is selected again.
			connectFragment.onTabSelected();
			break;
		case R.id.nearByWifi:
			switchPage(nearbyContent);
			nearbyIcon.setSelected(true);
			// The nearby list loads only if empty, then scrolls back to the top.
			nearbyFragment.refreshIfEmpty();
			nearbyText.setTextColor(getResources().getColor(R.color.tabColor));
			nearbyFragment.scrollToTop();
			break;
		case R.id.sync:
			switchPage(syncContent);
			syncIcon.setSelected(true);
			syncText.setTextColor(getResources().getColor(R.color.tabColor));
			break;
		default:
			break;
		}
	}

	
	/**
	 * The static flag only changes from false to true here, so once any recommendation has loaded
	 * it stays set, even if a later list is empty.
	 */
	final void updateRecommend() {
		List<?> recommends = recommendLoader.getApps();
		if (null != recommends && recommends.size() > 0) {
			RecommendLoader.hasRecommend = true;
		}
		if (null != connectFragment) {
			connectFragment.setHasRecommend(RecommendLoader.hasRecommend);
		}
	}

	/**
	 * RecommendLoader posts here; every message, whatever its what, triggers updateRecommend.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateRecommend();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Clears the guide flag on the launch intent so later resumes read false.
		if (getIntent().getBooleanExtra("guide", false)) {
			getIntent().putExtra("guide", false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != locator) {
			locator.setCallback((LocationCallback) null);
		}
		// The service notification is removed only when the user has turned notifications off.
		if (!SettingsPrefs.isNotificationEnabled(this)) {
			WifiNotificationManager.getInstance().cancelNotification(this, R.id.notification_under_service_title);
		}
		PushAdapter.unregister(this, PushBroadcast.class, "com.pelvoza.wifihelper.PUSH");
		// Ends this app process right after cleanup, so nothing running in it outlives the screen.
		Process.killProcess(Process.myPid());
		System.exit(0);
	}
	
	/**
	 * Intent actions set by push notifications. The campaign action is handled in both onCreate
	 * and onNewIntent; the version action only in onNewIntent.
	 */
	private static final String PUSH_EVENT_ACTIVITY = "push_event_activity";
	private static final String PUSH_EVENT_NEW_VERSION = "push_event_new_version";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		if (PUSH_EVENT_NEW_VERSION.equals(action)) {
			// Stores when the update push was opened, under the action's own name, before showing
			// the update dialog with the response held by the notification manager.
			getSharedPreferences("wifihelper", MODE_PRIVATE).edit().putLong("push_event_new_version", System.currentTimeMillis()).commit();
			WifiNotificationManager.getInstance().cancelNotification(this, R.id.notification_version);
			Analytics.getInstance().onEvent("push_new_version");
			UmengUpdateAgent.showUpdateDialog(this, WifiNotificationManager.getInstance().getUpdateResponse());
		} else if (PUSH_EVENT_ACTIVITY.equals(action)) {
			// Stored before the join screen starts, since that screen reads the campaign from the
			// store.
			ActivityInfoStore.getInstance().set((ActivityInfo) intent.getSerializableExtra("data"));
			openJoinActivity();
			WifiNotificationManager.getInstance().cancelNotification(this, R.id.notification_activity);
		}
	}

	private void openJoinActivity() {
		// Records when a campaign push was last opened and clears its notification. Both onCreate
		// and onNewIntent call this.
		getSharedPreferences("wifihelper", MODE_PRIVATE).edit().putLong("push_event_activity", System.currentTimeMillis()).commit();
		WifiNotificationManager.getInstance().cancelNotification(this, R.id.notification_activity);
		Analytics.getInstance().onEvent("push_activity");
		Intent intent = new Intent();
		intent.setClass(this, JoinActivity.class);
		startActivity(intent);
	}

	public void requestLocation() {
		locator.requestLocation(getApplicationContext());
	}
	
	/**
	 * Consecutive location failures since the last success or since giving up.
	 */
	private int failCount;
	
	@Override
	public void onLocationSuccess(LocationResult result) {
		// Coordinates come from the locator, while the Wi-Fi list comes from the result; a success
		// resets the failure count.
		nearbyFragment.setLocation(locator.getLocation().latitude, locator.getLocation().longitude);
		nearbyFragment.showWifiList(result.wifiList);
		failCount = 0;
	}

	@Override
	public void onLocationFailed(Throwable error, String message) {
		// After the first request fails, failCount goes from 0 to 1, 2 and 3, with a retry each
		// time. The fourth failure finds 3, shows a null list and resets the count. That is one
		// request plus three retries before giving up.
		if (failCount >= 3) {
			nearbyFragment.showWifiList(null);
			failCount = 0;
		} else {
			failCount++;
			locator.requestLocation(getApplicationContext());
		}
	}
	
	public void startConnect() {
		// The task is created once and reused; cancelConnect clears it, so the next start builds a
		// new one.
		if (connectTask == null) {
			connectTask = new ConnectTask(getApplicationContext(), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// a Boolean result means the connection attempt is over
					if (msg.obj instanceof Boolean) {
						// Only true shows the connected state; false leaves the fragment
						// unchanged.
						if ((Boolean) msg.obj) {
							onConnectDone();
						}
					} else {
						// Any message without a Boolean payload counts as still connecting.
						onConnecting();
					}
				}
			});
		}
		connectTask.start();
	}
	
	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			super.onBackPressed();
		} else {
			backPressedOnce = true;
			Toast.makeText(this, R.string.backPressMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/** Wi-Fi was turned on, yet no network came up. */
	public void handleNoNetwork() {
		new WifiStatusDialog(this, false).show();
	}

	public void onConnecting() {
		connectFragment.showConnecting();
	}

	public void cancelConnect() {
		LogUtil.debug(logTag, "cancelConnect");
		// The null check lets this be called when no task exists; dropping the reference makes
		// startConnect build a new task.
		if (null != connectTask) {
			connectTask.cancel();
			connectTask = null;
		}
	}

	public void onConnectDone() {
		connectFragment.showConnected();
	}
}
