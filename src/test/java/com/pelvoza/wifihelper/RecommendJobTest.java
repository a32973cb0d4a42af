package com.pelvoza.wifihelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.server.BackendServer;
import com.pelvoza.wifihelper.ui.DailyRecommendActivity;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.ui.recommend.AppRecommendActivity;
import com.pelvoza.wifihelper.ui.recommend.RecommendAdapter;
import com.pelvoza.wifihelper.ui.recommend.model.RecommendApp;
import com.pelvoza.wifihelper.widgets.RefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Issue 12: the recommended apps and the daily recommendation with its reward. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendJobTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start(8765);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static int iconColor(View row) {
		Bitmap b = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.main_app_icon)).getDrawable()).getBitmap();
		return b.getPixel(0, 0) & 0xffffff;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAppsWithIconsAndStartsDownloads() throws Exception {
		AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		final RefreshListView list = (RefreshListView) activity.findViewById(R.id.recommend_listview);
		final RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 3 && list.getVisibility() == View.VISIBLE;
			}
		});
		View row = adapter.getView(0, null, list);
		assertEquals("Notes", text(row, R.id.main_app_name));
		assertEquals("Quick notes that stay on the phone", text(row, R.id.main_app_summary));
		assertEquals("1.2 MB", text(row, R.id.main_app_size));
		final View[] rebound = { row };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				rebound[0] = adapter.getView(0, rebound[0], list);
				return iconColor(rebound[0]) == 0xffb300; // the icon from the server
			}
		});

		rebound[0].findViewById(R.id.main_app_install).performClick();
		assertEquals(activity.getString(R.string.recommend_download_tips), ShadowToast.getTextOfLatestToast());
		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(2, shadowOf(dm).getRequestCount());

		RecommendApp bad = new RecommendApp();
		bad.name = "Bad";
		bad.iconUrl = "http://localhost:8765/images/missing.png";
		bad.downloadUrl = "ftp://localhost/bad.apk";
		adapter.setItems(Collections.singletonList(bad));
		row = adapter.getView(0, null, list);
		row.findViewById(R.id.main_app_install).performClick();
		assertEquals(activity.getString(R.string.recommend_download_checkurl), ShadowToast.getTextOfLatestToast());
		assertEquals(2, shadowOf(dm).getRequestCount());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0x9e9e9e, iconColor(adapter.getView(0, row, list))); // default_app_icon stays
	}

	@Test
	public void staysEmptyWithoutServerAndReloadsOnTapAndPull() throws Exception {
		server.stop();
		server = null;
		AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		final RefreshListView list = (RefreshListView) activity.findViewById(R.id.recommend_listview);
		final RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getCount());
		assertEquals(View.GONE, list.getVisibility());

		server = BackendServer.start(8765);
		activity.findViewById(R.id.empty_view).performClick();
		Callable<Boolean> loaded = new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 3 && list.getVisibility() == View.VISIBLE;
			}
		};
		waitFor(loaded);

		adapter.setItems(null);
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 200, 0));
		waitFor(loaded);
	}

	@Test
	public void dailyShowsLogoPaysRewardOnceAndReturnsOnce() throws Exception {
		final DailyRecommendActivity activity = Robolectric.buildActivity(DailyRecommendActivity.class).setup().get();
		final ImageView logo = (ImageView) activity.findViewById(R.id.daily_recommend_logo);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return logo.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertEquals(0x8e24aa, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff);

		View claim = activity.findViewById(R.id.daily_recommend_button);
		claim.performClick();
		assertEquals(activity.getString(R.string.recommend_claim_reward_msg), ShadowToast.getTextOfLatestToast());
		claim.performClick();
		assertEquals(activity.getString(R.string.recommend_claim_reward_invalid_code), ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(WifiHelperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		activity.onBackPressed();
		assertNull(shadowOf(activity).getNextStartedActivity());

		DailyRecommendActivity second = Robolectric.buildActivity(DailyRecommendActivity.class).setup().get();
		second.onBackPressed();
		assertEquals(WifiHelperActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
