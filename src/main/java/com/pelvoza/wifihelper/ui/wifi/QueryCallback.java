/*
 * Both answers go to the fragment's connectHandler. A result that is not a JSONObject, or that
 * lacks "mission", counts as no mission, so arg1 is 0; e.g. {"mission":true} gives message 4 with
 * arg1 2. A failure is logged under the fragment's TAG.
 */
package com.pelvoza.wifihelper.ui.wifi;

import com.pelvoza.http.network.RequestCallback;
import com.pelvoza.wifihelper.util.LogUtils;

import org.json.JSONObject;

/**
 * Answer of the password share: message 4 on success (arg1 = 2 when the server says this
 * device's backup mission is waiting), message 5 when the share did not go through.
 */
class QueryCallback implements RequestCallback {
	final WifiConnectFragment fragment;

	QueryCallback(WifiConnectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object result) {
		boolean mission = result instanceof JSONObject && ((JSONObject) result).optBoolean("mission");
		fragment.connectHandler.obtainMessage(4, mission ? 2 : 0, 0).sendToTarget();
	}

	@Override
	public void onFail(Throwable error, String message) {
		LogUtils.warn(fragment.TAG, "share failed: " + message);
		fragment.connectHandler.sendEmptyMessage(5);
	}
}
