/*
 * Rounds Location.distanceBetween to whole metres and formats the result with a metre or kilometre
 * resource.
 */
package com.pelvoza.wifihelper.ui.map;

import android.content.Context;
import android.location.Location;

import com.pelvoza.wifihelper.R;

/**
 * Distances between two points given in degrees.
 */
public class DistanceUtil {

	/** The distance in whole metres. */
	public static int getDistance(double lat1, double lon1, double lat2, double lon2) {
		float[] metres = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, metres);
		// distanceBetween fills the first slot in metres; 349.6 rounds to 350.
		return Math.round(metres[0]);
	}

	/** "350 m" under a kilometre, else "1.2 km". */
	public static CharSequence formatDistance(Context context, int metres) {
		if (metres < 1000) {
			return context.getString(R.string.distance_metres, metres);
		}
		// From 1000 up, 1234 is passed as 1.234f, and the format sets the decimals.
		return context.getString(R.string.distance_kilometres, metres / 1000f);
	}
}
