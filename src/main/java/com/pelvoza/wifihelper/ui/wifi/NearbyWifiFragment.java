/*
 * Shows nearby Wi-Fi networks in a pull-to-refresh list and opens a map screen for the one tapped.
 * A scan starts only when the list is empty and the fragment is visible: it shows the progress
 * bar, hides the refresh button and asks the hosting WifiHelperActivity for a location. A list
 * handed to showWifiList is sorted, given to the adapter and ends the refresh state. setLocation
 * stores coordinates in package-visible fields.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.pelvoza.http.network.WifiInfo;
import com.pelvoza.wifihelper.BaseFragment;
import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.ui.activity.WifiHelperActivity;
import com.pelvoza.wifihelper.util.Analytics;
import com.pelvoza.wifihelper.widgets.RefreshListView;
import com.pelvoza.wifihelper.widgets.Titlebar2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 附近WiFi列表界面
 */
public class NearbyWifiFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	
    private RefreshListView listView;
    
    NearbyWifiAdapter wifiAdapter;
    
    private ProgressBar progressBar;
    
    private Titlebar2 titlebar;
    
    LayoutInflater inflater;
    
    WifiHelperActivity activity;
    private LocationManager locationManager;

    double latitude, longitude;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// attachToRoot is false, so adding the view to the parent is left to the framework.
		View view = inflater.inflate(R.layout.activity_nearby_wifi, parent, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a WifiHelperActivity or this cast throws; startScan calls into this
		// field.
		activity = (WifiHelperActivity) getActivity();
		refreshIfEmpty();
	}

	private void initViews(View view) {
		inflater = LayoutInflater.from(getActivity());
		progressBar = (ProgressBar) view.findViewById(R.id.nearby_wifi_pb);
		titlebar = (Titlebar2) view.findViewById(R.id.nearby_wifi_tb);
		titlebar.setTitle(R.string.wifi_nearby);
		titlebar.setLeftButton(R.drawable.reload_selector, R.string.refresh);
		titlebar.setTitlebarClickListener(new TitlebarListener(this));
		
		// The list view is looked up inside the included nearby_wifi_list layout by the list
		// animation library's id.
		listView = (RefreshListView) view.findViewById(R.id.nearby_wifi_list).findViewById(com.haarman.listviewanimations.R.id.listview);
		listView.init();
		listView.setDividerHeight(0);
		wifiAdapter = new NearbyWifiAdapter(this);
		listView.setAdapter(wifiAdapter);
		listView.setonRefreshListener(new PullRefreshListener(this));
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * wifiAdapter is null until onCreateView has run, so an earlier call does nothing.
	 */
	public void refreshIfEmpty() {
		if (wifiAdapter != null && wifiAdapter.isEmpty()) {
			startScan();
		}
	}
	
	public void showWifiList(ArrayList wifiList) {
		progressBar.setVisibility(View.GONE);
		// A null list keeps the adapter's current rows, yet the progress bar is still hidden and
		// the refresh is still completed.
		if (wifiList != null) {
			// Sorts the caller's list in place before the adapter gets it.
			Collections.sort(wifiList, new WifiSortComparator(this));
			wifiAdapter.setWifiList(wifiList);
		}
		listView.onRefreshComplete();
		// The refresh button shows only when there is at least one row.
		if (wifiAdapter.getCount() == 0) {
			titlebar.setLeftVisibility(false);
		} else {
			titlebar.setLeftVisibility(true);
		}
	}
	
	
	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Analytics.getInstance().logEvent("Into_Map_UI");
		// The map screen is opened by an action string rather than a class, with the tapped
		// WifiInfo and multi-mode set to false.
		Intent intent = new Intent("android.intent.action.MapWifiActivity");
		// Read from the view's own adapter, so position is counted the same way the view counted
		// it.
		WifiInfo wifi = (WifiInfo) parent.getAdapter().getItem(position);
		intent.putExtra("wifi", wifi);
		intent.putExtra("multi-mode", false);
		startActivity(intent);
	}
	
	void startScan() {
		// Nothing happens unless isVisible() returns true.
		if (isVisible()) {
			progressBar.setVisibility(View.VISIBLE);
			titlebar.setLeftVisibility(false);
			activity.requestLocation();
		}
	}

	public void scrollToTop() {
		if (listView != null) {
			// Does nothing before the views are created.
			listView.setSelection(0);
		}
	}
}
