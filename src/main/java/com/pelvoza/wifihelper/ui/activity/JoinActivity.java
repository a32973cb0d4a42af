/*
 * Shows an invitation campaign page in a WebView, counts nearby devices, and posts an invitation
 * message with a snapshot of the page to Sina Weibo. The campaign is read from ActivityInfoStore
 * at creation, and the screen closes at once if there is none or its URL is empty. A "weibo"
 * campaign loads its URL directly; any other type first runs a server request, whose success
 * builds the invite URL. The right title-bar button rescans devices until a result is shown, then
 * posts the share. progressHandler both polls page-load progress and receives the scan result.
 */
package com.pelvoza.wifihelper.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelvoza.http.network.ActivityDataRequest;
import com.pelvoza.http.network.RequestCallback;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.session.AppSession;
import com.pelvoza.wifihelper.bean.ActivityInfo;
import com.pelvoza.wifihelper.bean.ActivityInfoStore;
import com.pelvoza.wifihelper.ui.DeviceScanner;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.util.LogUtil;
import com.pelvoza.wifihelper.widgets.Titlebar2;
import com.pelvoza.wifihelper.widgets.TitlebarClickListener;
import com.pelvoza.wifihelper.api.request.GeoPointData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActivity extends FragmentActivity {

	private final String joinScheme = "wff://join";

	ProgressDialog progressDialog;
	WebView webView;
	ProgressBar progressBar;
	Titlebar2 titlebar;
	View resultPanel;
	private EditText messageEdit;
	private ImageView previewImage;
	DeviceScanner friendManager;
	private UMSocialService socialService;

	/**
	 * The campaign shown here; a null value or an empty URL ends the screen in onCreate.
	 */
	private ActivityInfo activityInfo;
	/**
	 * Sent as "session" by buildRequestJson.
	 */
	String session;
	/**
	 * Sent as "weibo_uid" by buildRequestJson.
	 */
	String weiboUid;
	/**
	 * When non-null, its lon and lat are appended to the invite URL.
	 */
	GeoPointData location;
	/**
	 * Device count from the last shown result, reused for the share text when the right title-bar
	 * button posts.
	 */
	int shareCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store must already hold the campaign; WifiHelperActivity puts it there before
		// starting this screen.
		activityInfo = ActivityInfoStore.getInstance().get();
		if (null == activityInfo || TextUtils.isEmpty(activityInfo.url)) {
			Toast.makeText(this, R.string.joinWrongMessage, Toast.LENGTH_SHORT).show();
			// The else branch keeps the layout and listeners from being set up on a screen that is
			// already closing.
			this.finish();
		}else {
			LogUtil.debug("JoinActivity", "activity url:" + activityInfo.url);
			setContentView(R.layout.join_activity);
			titlebar = (Titlebar2) findViewById(R.id.titlebar);
			titlebar.setTitle(R.string.inviteFriend);
			titlebar.setRightButton(R.drawable.refresh_view, R.string.refresh);
			titlebar.setTitlebarClickListener(new TitlebarClickListener() {
				@Override
				public void onRightClick() {
					// While the result panel is visible the right button sends the share;
					// otherwise it restarts the device scan.
					if (View.VISIBLE == resultPanel.getVisibility()) {
						shareToWeibo(shareCount);
					} else {
						refresh();
					}
				}

				@Override
				public void onLeftClick() {
					JoinActivity.this.finish();
				}
			});
			resultPanel = findViewById(R.id.result_panel);
			webView = (WebView) findViewById(R.id.activity_webview);
			messageEdit = (EditText) findViewById(R.id.share_message);
			previewImage = (ImageView) findViewById(R.id.share_preview);
			progressBar = (ProgressBar) findViewById(R.id.progress);

			// Use the page's viewport meta tag
			webView.getSettings().setUseWideViewPort(true);
			// Zoom out so the whole page width fits
			webView.getSettings().setLoadWithOverviewMode(true);

			// load the url directly if it's weibo share
			if ("weibo".equals(activityInfo.type)) {
				webView.loadUrl(activityInfo.url);
			} else {
				// fetch the data from server then load the weburl,
				fetchActivityData();
				LogUtil.debug("JoinActivity", "mHandler.sendEmptyMessage(UPDATE_PROGRESS)");
			}
			// Starts the once-a-second progress poll, which stops on its own once the bar is
			// hidden or the activity is finishing.
			progressHandler.sendEmptyMessage(UPDATE_PROGRESS);

			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.initInvitation));
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					// Any load error shows the WebView's description and ends the screen.
					Toast.makeText(JoinActivity.this, description, Toast.LENGTH_LONG).show();
					JoinActivity.this.finish();
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					progressBar.setProgress(newProgress);
					// Reaching 100 hides the bar, which also ends the poll in progressHandler; a
					// later load below 100 shows the bar again.
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					} else {
						if (View.GONE == progressBar.getVisibility()) {
							progressBar.setVisibility(View.VISIBLE);
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			});

			// The scanner posts its result to progressHandler, where any message other than
			// UPDATE_PROGRESS that carries a Boolean reaches onFriendsLoaded.
			friendManager = new DeviceScanner(this, progressHandler);

			// Sharing is limited to Sina Weibo.
			socialService = UMServiceFactory.getUMSocialService("", RequestType.SOCIAL);
			socialService.getConfig().setPlatforms(SHARE_MEDIA.SINA);

			Analytics.getInstance().onEvent("Join_Activity", activityInfo.type);
		}
	}

	/**
	 * Restarts the device scan; the result arrives later through progressHandler.
	 */
	public void refresh() {
		friendManager.refresh();
		Analytics.getInstance().onEvent("Join_Activity");
	}

	/**
	 * A false result is ignored without a message. A true result with an empty or null list shows
	 * a toast; otherwise the device count goes to showInviteResult.
	 */
	private void onFriendsLoaded(boolean result) {
		if (result) {
			List<?> list = friendManager.getDevices();
			if (null != list && list.size() > 0) {
				showInviteResult(list.size());
			} else {
				Toast.makeText(this, R.string.no_friends, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * When Weibo authorisation exists, the page is replaced by a result panel holding the share
	 * text, with the count filled in, and a bitmap of the page. Otherwise authorisation is
	 * requested, and on success this method calls itself again, so the panel appears only after
	 * authorisation.
	 */
	private void showInviteResult(final int count) {
		if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.SINA)) {
			shareCount = count;
			resultPanel.setVisibility(View.VISIBLE);
			messageEdit.setEnabled(false);
			messageEdit.setText(String.format(getString(R.string.share_activity), count));
			previewImage.setImageBitmap(captureWebView(webView));
			webView.setVisibility(View.GONE);
			titlebar.setInviteText(R.string.sendMessage);
		} else {
			// weibo oauth
			socialService.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					Toast.makeText(JoinActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Bundle bundle, SHARE_MEDIA platform) {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					shareCount = count;
					// Authorisation now holds, so this call shows the panel. After an error or a
					// cancel the panel stays hidden.
					showInviteResult(count);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					if (progressDialog.isShowing()) {
						progressDialog.cancel();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Authorisation is removed each time the screen is destroyed, so every new visit asks for
		// it again before sharing.
		if (UMInfoAgent.isOauthed(this, SHARE_MEDIA.SINA)) {
			UMInfoAgent.removeOauth(this, SHARE_MEDIA.SINA);
		}
	}

	/**
	 * Message code for the progress poll. Scanner messages reach the default branch and are
	 * recognised by their Boolean payload.
	 */
	private static final int UPDATE_PROGRESS = 10;

	private Handler progressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// The poll reschedules itself only while the bar is visible, so it ends when
				// loading completes or the activity finishes.
				if (View.VISIBLE == progressBar.getVisibility() && !isFinishing()) {
					progressBar.setProgress(webView.getProgress());
					sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000L);
				}
				break;
			default:
				// result of the friend list refresh
				if (msg.obj instanceof Boolean) {
					onFriendsLoaded((Boolean) msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Builds url?udid=<udid>, adding &longitude= and &latitude= when a location is set; with no
	 * location the result is the base URL, "?udid=" and the udid. If anything throws while
	 * appending, the error is logged and whatever was built so far is still loaded.
	 */
	final void loadInviteUrl() {
		StringBuilder builder = new StringBuilder();
		try {
			builder.append(activityInfo.url).append("?");
			builder.append("udid=");
			builder.append(AppSession.getInstance().getDeviceInfo().getUdid());
			if (null != location) {
				builder.append("&longitude=").append(location.lon);
				builder.append("&latitude=").append(location.lat);
			}
		} catch (Exception e) {
			Log.e("JoinActivity", e.toString());
		}
		LogUtil.debug("JoinActivity", "url:" + builder.toString());
		webView.loadUrl(builder.toString());
	}

	/**
	 * Posts the formatted message with a fresh snapshot of the page. Only status 200 closes the
	 * screen; any other status hides the dialog and leaves the screen open.
	 */
	private void shareToWeibo(int count) {
		Analytics.getInstance().onEvent("join_activity_send");
		String content = String.format(getString(R.string.share_activity), count);

		UMImage target = new UMImage(this, captureWebView(webView));

		socialService.setShareContent(content);
		socialService.setShareImage(target);
		socialService.postShareMulti(this, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (200 == status) {
					JoinActivity.this.finish();
				}
			}
		}, SHARE_MEDIA.SINA);
	}

	/**
	 * Draws the WebView's full content picture into a new ARGB_8888 bitmap of the picture's size,
	 * at 4 bytes per pixel; for example, 720x2000 takes about 5.76 MB.
	 */
	private Bitmap captureWebView(WebView webView) {
		Picture snapShot = webView.capturePicture();
		Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		snapShot.draw(canvas);
		return bmp;
	}

	/**
	 * Wraps uid, activity_id, session and weibo_uid in a "data" object. JSONObject.put with a null
	 * value removes the key, so a null session or weiboUid is left out. A JSONException is
	 * printed, and the partly filled object is still returned.
	 */
	public final String buildRequestJson() {
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("uid", AppSession.getInstance().getDeviceInfo().getUdid());
			data.put("activity_id", activityInfo.activityId);
			data.put("session", session);
			data.put("weibo_uid", weiboUid);
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * The request's success only triggers loadInviteUrl, and the result object is not read. A
	 * failure closes the screen.
	 */
	private void fetchActivityData() {
		ActivityDataRequest request = new ActivityDataRequest(this);
		request.setCallback(requestCallback);
		request.start();
	}

	private RequestCallback requestCallback = new RequestCallback() {
		@Override
		public void onSuccess(Object result) {
			loadInviteUrl();
		}

		@Override
		public void onFail(Throwable e, String error) {
			Toast.makeText(JoinActivity.this, R.string.joinWrongMessage, Toast.LENGTH_SHORT).show();
			JoinActivity.this.finish();
		}
	};

}
