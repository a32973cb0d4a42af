/*
 * Builds the result intent from the tapped POI's name and address plus the screen's bssid, so the
 * caller knows which network the place belongs to, then finishes with RESULT_OK.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.MKPoiInfo;

/**
 * Returns the chosen place's name and address (with the network's bssid) to the caller.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	private final AddAddressActivity activity;

	ResultItemClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MKPoiInfo poi = activity.resultAdapter.getPoi(position);
		Intent data = new Intent();
		data.putExtra("name", poi.name);
		data.putExtra("address", poi.address);
		data.putExtra("bssid", activity.bssid);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
