// Stand-in for the Baidu map SDK's MKSearch (com.baidu.mapapi.search): a working nearby POI search over
// the small place file stubs/data/poi.csv instead of the map service.
package com.baidu.mapapi.search;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds the places whose name or category holds the keyword within a radius of a point, on a
 * background thread, and answers through MKSearchListener.onGetPoiResult on the main thread.
 * Nothing found answers a null result with error ERROR_RESULT_NOT_FOUND.
 */
public class MKSearch {
	private static final int TYPE_POI_LIST = 11;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Lines of "category,latitude,longitude,name,address"; the first line is a header. */
	private static final String POI_FILE = "stubs/data/poi.csv";

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int poiSearchNearBy(final String keyword, final GeoPoint center, final int radius) {
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<MKPoiInfo> found = search(keyword, center, radius);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (found.isEmpty()) {
							listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
						} else {
							listener.onGetPoiResult(new MKPoiResult(found), TYPE_POI_LIST, 0);
						}
					}
				});
			}
		}).start();
		return 0;
	}

	private static ArrayList<MKPoiInfo> search(String keyword, GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
		if (key.length() == 0) {
			return found;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(POI_FILE), "UTF-8"));
			try {
				in.readLine();
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split(",", 5);
					if (f.length < 5 || !(f[0].toLowerCase(Locale.ROOT).contains(key) || f[3].toLowerCase(Locale.ROOT).contains(key))) {
						continue;
					}
					MKPoiInfo poi = new MKPoiInfo();
					poi.pt = new GeoPoint((int) (Double.parseDouble(f[1]) * 1E6), (int) (Double.parseDouble(f[2]) * 1E6));
					poi.name = f[3].trim();
					poi.address = f[4].trim();
					float[] metres = new float[1];
					Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6,
							poi.pt.getLatitudeE6() / 1E6, poi.pt.getLongitudeE6() / 1E6, metres);
					if (metres[0] <= radius) {
						found.add(poi);
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// An unreadable place file finds nothing.
			found.clear();
		}
		return found;
	}
}
