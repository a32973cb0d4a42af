/*
 * Filled by Locator.queryNearby, with one WifiInfo per server list item.
 */
package com.pelvoza.http;

import java.util.ArrayList;

/**
 * The shared networks found near the location, as com.pelvoza.http.network.WifiInfo.
 */
public class LocationResult {
	public ArrayList wifiList;
}
