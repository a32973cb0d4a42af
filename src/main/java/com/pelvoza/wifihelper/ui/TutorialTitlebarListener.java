/*
 * Title bar callbacks for the tutorial: the left button finishes the activity, and the right one
 * posts the tutorial's share text.
 */
package com.pelvoza.wifihelper.ui;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.share.WifiShareDialog;
import com.pelvoza.wifihelper.widgets.TitlebarClickListener;

/**
 * Tutorial title bar: left goes back, right shares the tutorial.
 */
class TutorialTitlebarListener implements TitlebarClickListener {
	final TutorialActivity activity;

	TutorialTitlebarListener(TutorialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightClick() {
		// Passes "" as info because no network is being shared.
		new WifiShareDialog(activity, "").show(activity, activity.getString(R.string.tutorial_share_content));
	}

	@Override
	public void onLeftClick() {
		activity.finish();
	}
}
