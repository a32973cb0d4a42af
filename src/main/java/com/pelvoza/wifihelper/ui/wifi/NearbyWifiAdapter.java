/*
 * Lists nearby WifiInfo hotspots for NearbyWifiFragment, each row showing a shop name or SSID and
 * an approximate distance from the fragment's current latitude and longitude. Data arrives through
 * setWifiList, which copies it into an internal list, and the fragment's inflater, coordinates and
 * activity are read again on every row bind.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.http.network.WifiInfo;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.ui.map.DistanceUtil;

import java.util.ArrayList;

class NearbyWifiAdapter extends BaseAdapter {
	private ArrayList wifiList;
	NearbyWifiFragment fragment;

	NearbyWifiAdapter(NearbyWifiFragment fragment) {
		wifiList = new ArrayList();
		this.fragment = fragment;
	}

	public int getCount() {
		return this.wifiList.size();
	}

	public WifiInfo getWifiInfo(int position) {
		return (WifiInfo) this.wifiList.get(position);
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.fragment.inflater.inflate(
					R.layout.wifi_map_item, null);
		}
		TextView ssidTextView = (TextView) convertView
				.findViewById(R.id.map_item_name);
		TextView distanceTextView = (TextView) convertView
				.findViewById(R.id.map_item_distance);
		ImageView signalIcon = (ImageView) convertView
				.findViewById(R.id.poi_item_icon);
		WifiInfo wifiInfo = getWifiInfo(position);
		// A non-empty shop name wins; otherwise the raw SSID is shown.
		if (!TextUtils.isEmpty(wifiInfo.shopName))
			ssidTextView.setText(wifiInfo.shopName);
		else
			ssidTextView.setText(wifiInfo.ssid);
		int distance = DistanceUtil.getDistance(fragment.latitude, fragment.longitude,
				wifiInfo.latitude, wifiInfo.longitude);
		// The formatted string only decides whether a distance is shown at all; the text itself
		// comes from the two templates below.
		CharSequence distanceStr = DistanceUtil.formatDistance(fragment.getActivity(), distance);
		if (!TextUtils.isEmpty(distanceStr))
			try {
				// distance is rounded up to the next hundred meters
				int approxDistance = distance / 100;
				String distance2View;
				if (distance < 100)
					distance2View = fragment.getString(
							R.string.wifi_nearby_distance_template, new Object[] { 100 });
				else {
					distance2View = fragment.getString(
							R.string.wifi_nearby_distance_template_approx,
							new Object[] { (approxDistance + 1) * 100 });
				}
				distanceTextView.setText(distance2View);
			} catch (Exception e) {
				e.printStackTrace();;
			}
		// Every row gets the same grey signal icon.
		signalIcon.setImageResource(R.drawable.ic_wifi_signal_1_grey600_48dp);
		return convertView;
	}

	public void setWifiList(ArrayList list) {
		
		// Clearing and refilling keeps the same list object, so getWifiList hands out a live
		// reference and later edits to the caller's list do not show here.
		this.wifiList.clear();
		this.wifiList.addAll(list);
		notifyDataSetChanged();
	}

	public ArrayList getWifiList() {
		return this.wifiList;
	}
	
	public Object getItem(int position) {
		return getWifiInfo(position);
	}
}
