/*
 * A plain holder; its fields are set by whoever inflates the row.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one POI result row.
 */
class PoiViewHolder {
	ImageView icon;
	TextView name;
	TextView address;
}
