/*
 * Robolectric tests of WifiHelperActivity's first-run disclaimer, its tabs and its back handling.
 * The disclaimer runs as a separate activity started for result. The tests build it from the
 * recorded intent and hand its result back with receiveResult, because Robolectric does not run
 * that round trip itself.
 */
package com.pelvoza.wifihelper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.logical.SettingsPrefs;
import com.pelvoza.wifihelper.ui.activity.DisclaimerActivity;
import com.pelvoza.wifihelper.ui.activity.DisclaimerContentActivity;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobTest {

	private WifiHelperActivity launch() {
		return Robolectric.buildActivity(WifiHelperActivity.class).setup().get();
	}

	@Test
	public void firstRunAsksTheDisclaimerUntilAgreed() {
		WifiHelperActivity main = launch();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DisclaimerActivity.class.getName(), asked.intent.getComponent().getClassName());

		// Built from the same intent the main screen started, so it sees the same extras.
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, asked.intent).setup().get();
		View agree = disclaimer.findViewById(R.id.agree);
		CheckBox box = (CheckBox) disclaimer.findViewById(R.id.disclaimer_check);
		// Agree follows the checkbox both ways: it is enabled only while the box is ticked.
		assertFalse(agree.isEnabled());
		box.performClick();
		assertTrue(agree.isEnabled());
		box.performClick();
		assertFalse(agree.isEnabled());

		// The content link opens DisclaimerContentActivity, and its cancel finishes only that
		// activity, leaving the disclaimer open.
		disclaimer.findViewById(R.id.disclaimer_content).performClick();
		Intent content = shadowOf(disclaimer).getNextStartedActivity();
		assertEquals(DisclaimerContentActivity.class.getName(), content.getComponent().getClassName());
		Activity text = Robolectric.buildActivity(DisclaimerContentActivity.class, content).setup().get();
		text.findViewById(R.id.disclaimer_cancel).performClick();
		assertTrue(text.isFinishing());
		assertFalse(disclaimer.isFinishing());

		box.performClick();
		agree.performClick();
		assertTrue(disclaimer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(disclaimer).getResultCode());
		// Returning RESULT_OK to the main screen keeps it running.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertFalse(main.isFinishing());

		// Clears the intents recorded so far, so the check below sees only what a fresh launch
		// starts: nothing, because the agreement persists.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertNull(shadowOf(launch()).getNextStartedActivityForResult());
	}

	@Test
	public void backOnTheDisclaimerLeavesTheApp() {
		WifiHelperActivity main = launch();
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, asked.intent).setup().get();
		disclaimer.onBackPressed();
		// Back on the disclaimer returns result code 2, which makes the main screen finish without
		// recording agreement.
		assertEquals(2, shadowOf(disclaimer).getResultCode());
		shadowOf(main).receiveResult(asked.intent, 2, null);
		assertTrue(main.isFinishing());
		assertFalse(SettingsPrefs.isDisclaimerAgreed(main));
	}

	@Test
	public void tabsShowOnlyTheirPaneAndBackExitsOnTheSecondPress() {
		// Agreed beforehand, so launch shows the tabs instead of asking for the disclaimer.
		SettingsPrefs.setDisclaimerAgreed(RuntimeEnvironment.getApplication());
		WifiHelperActivity main = launch();
		assertShown(main, R.id.content);

		main.findViewById(R.id.nearByWifi).performClick();
		assertShown(main, R.id.contentNearWifi);
		main.findViewById(R.id.sync).performClick();
		assertShown(main, R.id.contentSync);
		main.findViewById(R.id.recommendWifi).performClick();
		assertShown(main, R.id.content);

		// The first back press only shows backPressMessage; the second one finishes the activity.
		main.onBackPressed();
		assertEquals(main.getString(R.string.backPressMessage), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static void assertShown(Activity main, int pane) {
		// Each row lists a tab's pane, icon and label. Only the chosen tab's pane is visible, its
		// icon selected and its label drawn in tabColor.
		int[][] tabs = { { R.id.content, R.id.recommendWifiIv, R.id.recommendWifiText },
				{ R.id.contentNearWifi, R.id.sendWifiIv, R.id.sendWifiText },
				{ R.id.contentSync, R.id.syncIv, R.id.syncText } };
		int selected = main.getResources().getColor(R.color.tabColor);
		for (int[] tab : tabs) {
			boolean chosen = tab[0] == pane;
			assertEquals(chosen, main.findViewById(tab[0]).getVisibility() == View.VISIBLE);
			assertEquals(chosen, ((ImageView) main.findViewById(tab[1])).isSelected());
			assertEquals(chosen, ((TextView) main.findViewById(tab[2])).getCurrentTextColor() == selected);
		}
	}
}
