/*
 * Runs the update agent's version check without its dialog and routes the answer to
 * VersionCheckListener, which is given this source.
 */
package com.pelvoza.wifihelper.notification.push.event;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;

/**
 * The push tick's version check: a newer version is answered to VersionCheckListener, which
 * posts its notice.
 */
public class PushEventSource {
	final Context context;

	public PushEventSource(Context context) {
		this.context = context;
	}

	/** The notice stands for the update dialog here: there is no screen to show it on. */
	public void start() {
		// These are set before update() so that this check runs with them.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new VersionCheckListener(this));
		UmengUpdateAgent.update(context);
	}
}
