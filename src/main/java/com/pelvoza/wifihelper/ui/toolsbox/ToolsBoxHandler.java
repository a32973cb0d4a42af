/*
 * Messages whose object is not a Boolean are ignored; the handler uses the looper of the thread
 * that creates it.
 */
package com.pelvoza.wifihelper.ui.toolsbox;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the device scanner's Boolean result and updates the tools box's device count.
 */
public class ToolsBoxHandler extends Handler {
	private final ToolsBoxFragment fragment;

	public ToolsBoxHandler(ToolsBoxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof Boolean) {
			fragment.updateCount((Boolean) msg.obj);
		}
	}
}
