// Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi): the engine handle MKSearch is tied to.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Nothing to start: the key is not checked and the search stand-in needs no engine.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, Object listener) {
		return true;
	}
}
