/*
 * Feeds a fixed list of AddressItem entries into a list widget for AddAddressActivity, drawing
 * each row as an icon plus a name from the poi_item layout. A null list shows as an empty list
 * rather than failing.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;

import java.util.List;

class AddressTypeAdapter extends BaseAdapter {
	final AddAddressActivity activity;
	private List items;

	AddressTypeAdapter(AddAddressActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public AddressItem getEntry(int position) {
		return this.items == null ? null : (AddressItem) this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows are reused, but both child views are looked up again on every call since no
	 * holder is kept; the list is non-null here because getCount reports zero while it is null.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(this.activity.getApplicationContext()).inflate(
					R.layout.poi_item, parent, false);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.poi_item_icon);
		TextView labelView = (TextView) convertView.findViewById(R.id.poi_item_text);
		AddressItem item = (AddressItem) this.items.get(position);
		iconView.setImageResource(item.iconRes);
		labelView.setText(item.name);
		return convertView;
	}
	
	public Object getItem(int position) {
		
		return getEntry(position);
	}
}
