// Stand-in for the Baidu map SDK's LocationData (com.baidu.mapapi.map): a location fix in degrees.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
}
