/*
 * A serializable latitude and longitude pair.
 */
package com.pelvoza.wifihelper.api.request;

import java.io.Serializable;

/**
 * A point in degrees.
 */
public class GeoPointData implements Serializable {
	public double lat;
	public double lon;
}
