/*
 * Called once for each pull that a RefreshListView accepts.
 */
package com.pelvoza.wifihelper.widgets;

public interface RefreshListener {

	void onRefresh();
}
