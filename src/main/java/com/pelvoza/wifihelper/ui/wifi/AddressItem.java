/*
 * A plain holder; iconRes and valueRes are resource ids.
 */
package com.pelvoza.wifihelper.ui.wifi;

/**
 * One address category: its label, icon and search keyword (a string resource).
 */
class AddressItem {
	String name;
	int iconRes;
	int valueRes;
}
