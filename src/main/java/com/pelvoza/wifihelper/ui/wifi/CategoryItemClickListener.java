/*
 * Stores the category's icon on the screen before starting the nearby search, so results that come
 * back afterwards are drawn with it. The keyword is read from the category's string resource, and
 * the radius is 1000.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.view.View;
import android.widget.AdapterView;

/**
 * Searches the chosen category near the point; its results show with the category's icon.
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	private final AddAddressActivity activity;

	CategoryItemClickListener(AddAddressActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressItem item = activity.categoryAdapter.getEntry(position);
		activity.resultIconRes = item.iconRes;
		activity.search.poiSearchNearBy(activity.getString(item.valueRes), activity.point, 1000);
	}
}
