/*
 * Built from one nearby-list item. It is Serializable, so it can be put whole into an Intent or a
 * Bundle.
 */
package com.pelvoza.http.network;

import java.io.Serializable;

/**
 * A shared network as the server lists it near a point.
 */
public class WifiInfo implements Serializable {
	public String ssid;
	public String bssid;
	public String shopName;
	public String location;
	public double latitude;
	public double longitude;
}
