/*
 * Holds the four views of one list row; code in this package sets and reads the fields directly.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one ma_wifi_list_item row.
 */
class WifiListViewHolder {
	ImageView signalIcon;
	TextView ssid;
	ImageView lockIcon;
	TextView action;
}
