/*
 * Tests the app recommendation list and the daily recommendation screen against a local backend on
 * port 8765, which is started only when a test needs it. Native graphics mode gives bitmaps real
 * pixels, so icons are checked by the colour of their top-left pixel. The list test goes from no
 * server, to loading on tap and on pull, to download requests and a failed icon and download. The
 * daily test checks the reward claim and that the automatic return and the back-button return to
 * the main screen each happen only once.
 */
package com.pelvoza.wifihelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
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
import com.pelvoza.wifihelper.widgets.RefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendJobTest {
	/**
	 * Stays null until a test starts it, hence the check in tearDown.
	 */
	private BackendServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each round, then
	 * asserts.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private static int iconColor(View row) {
		// Masks off the alpha byte so that only the RGB value is compared.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.main_app_icon)).getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listStaysEmptyWithoutServerReloadsOnTapAndPullAndStartsDownloads() throws Exception {
		AppRecommendActivity activity = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		RefreshListView list = activity.findViewById(R.id.recommend_listview);
		RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
		// Gives the load a second to fail, with no server listening yet.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, adapter.getCount());
		assertEquals(View.GONE, list.getVisibility());

		server = BackendServer.start(8765);
		// Tapping the empty view retries the load now that the server is up.
		activity.findViewById(R.id.empty_view).performClick();
		Callable<Boolean> loaded = () -> adapter.getCount() == 3 && list.getVisibility() == View.VISIBLE;
		waitFor(loaded);
		View row = adapter.getView(0, null, list);
		assertEquals("Notes", text(row, R.id.main_app_name));
		assertEquals("Quick notes that stay on the phone", text(row, R.id.main_app_summary));
		assertEquals("1.2 MB", text(row, R.id.main_app_size));
		// The icon loads asynchronously, so a freshly built row is checked until it shows the
		// served image.
		waitFor(() -> iconColor(adapter.getView(0, null, list)) == 0xffb300);
		row.findViewById(R.id.main_app_install).performClick();
		assertEquals("Download started", ShadowToast.getTextOfLatestToast());
		list.performItemClick(row, 1, 1);
		// One request comes from the install button and one from clicking the list item, two in
		// all.
		assertEquals(2, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());

		// Empties the adapter so that only the pull gesture below can bring the three items back.
		adapter.setItems(null);
		// A drag from y 10 to y 200 over 50 ms, which triggers the list's pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 200, 0));
		waitFor(loaded);

		// Points the first app at an icon the server does not have and at a non-HTTP download URL.
		adapter.getApp(0).iconUrl = "http://localhost:8765/images/missing.png";
		adapter.getApp(0).downloadUrl = "ftp://localhost/bad.apk";
		row = adapter.getView(0, null, list);
		row.findViewById(R.id.main_app_install).performClick();
		assertEquals("The download address is not valid", ShadowToast.getTextOfLatestToast());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Row is passed back as the convert view; once the icon load has failed, a fixed fallback
		// colour is expected.
		assertEquals(0x9e9e9e, iconColor(adapter.getView(0, row, list)));
	}

	@Test
	public void dailyShowsLogoPaysRewardOnceAndReturnsOnce() throws Exception {
		server = BackendServer.start(8765);
		DailyRecommendActivity activity = Robolectric.buildActivity(DailyRecommendActivity.class).setup().get();
		ImageView logo = activity.findViewById(R.id.daily_recommend_logo);
		// Waits until the logo has been replaced by a decoded bitmap.
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		assertEquals(0x8e24aa, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(0, 0) & 0xffffff);

		View claim = activity.findViewById(R.id.daily_recommend_button);
		claim.performClick();
		assertEquals("Reward claimed", ShadowToast.getTextOfLatestToast());
		claim.performClick();
		assertEquals("This reward was already claimed", ShadowToast.getTextOfLatestToast());

		// After five seconds of looper time, the screen returns to the main activity by itself and
		// finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(WifiHelperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// A back press after the automatic return must not start the main screen again.
		activity.onBackPressed();
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A fresh screen left by Back returns at once, and its pending timer must not start the
		// main screen a second time.
		DailyRecommendActivity second = Robolectric.buildActivity(DailyRecommendActivity.class).setup().get();
		second.onBackPressed();
		assertEquals(WifiHelperActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(second).getNextStartedActivity());
	}
}
