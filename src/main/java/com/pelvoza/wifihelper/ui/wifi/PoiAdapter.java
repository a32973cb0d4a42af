/*
 * Shows Baidu map POI search results as rows of icon, name and address. setData swaps the result
 * list and the icon used for all rows together and refreshes the list; until it is called the
 * adapter reports no rows.
 */
package com.pelvoza.wifihelper.ui.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.pelvoza.wifihelper.R;

import java.util.List;

public class PoiAdapter extends BaseAdapter {
	private int iconRes;
	private Context context;
	private List poiList;

	public PoiAdapter(Context context) {
		this.context = context;
	}

	public void setData(int iconRes, List poiList) {
		this.poiList = poiList;
		this.iconRes = iconRes;
		notifyDataSetChanged();
	}

	public int getCount() {
		
		return this.poiList == null ? 0 : this.poiList.size();
	}

	public MKPoiInfo getPoi(int position) {
		
		return this.poiList == null ? null : (MKPoiInfo) this.poiList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder holder;
		// New rows get a PoiViewHolder stored in the view tag so recycled rows skip the
		// findViewById lookups.
		if (convertView == null)
		{
			holder = new PoiViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.poi_list_item, parent, false);
			holder.icon = ((ImageView) convertView.findViewById(R.id.poi_item_icon));
			holder.name = ((TextView) convertView.findViewById(R.id.poi_item_name));
			holder.address = ((TextView) convertView
					.findViewById(R.id.poi_item_address));
			convertView.setTag(holder);
		} else {
			holder = (PoiViewHolder) convertView.getTag();
		}	
			// poiList is non-null here because getCount returns zero while it is null.
			MKPoiInfo poiInfo = (MKPoiInfo) this.poiList.get(position);
			// A null entry leaves the recycled row's previous icon and text in place.
			if (poiInfo != null) {
				holder.icon.setImageResource(this.iconRes);
				holder.name.setText(poiInfo.name);
				holder.address.setText(poiInfo.address);
			}
			
		return convertView;
	}
	
	public Object getItem(int position) {
		
		return getPoi(position);
	}
}
