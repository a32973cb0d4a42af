/*
 * Holds the four views of one list row, looked up once by RecommendAdapter.getView, and fills them
 * from a RecommendApp.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoza.wifihelper.R;
import com.pelvoza.wifihelper.ui.recommend.model.RecommendApp;

class AppViewHolder {
	TextView nameView;
	TextView summaryView;
	TextView sizeView;
	ImageView icon;
	
	final RecommendAdapter owner;
	
	AppViewHolder(RecommendAdapter adapter) {
		owner = adapter;
	}
	
	public void bind(RecommendApp app) {
		nameView.setText(app.name);
		summaryView.setText(app.summary);
		sizeView.setText(app.size);
		// The icon loads through the adapter's shared loader and listener, with the default icon
		// bitmap, decoded on each bind, passed in alongside.
		owner.imageLoader.loadImage(app.iconUrl, icon, BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.default_app_icon), owner.imageListener);
	}
}
