/*
 * Ignores which url and bitmap arrived: every fetched icon rebinds the whole list through
 * notifyDataSetChanged.
 */
package com.pelvoza.wifihelper.ui.recommend;

import android.graphics.Bitmap;

import com.pelvoza.wifihelper.util.image.ImageLoadListener;

/**
 * When an icon has been fetched, redraws the rows; their next bind finds it in the memory cache.
 */
class RecommendImageListener implements ImageLoadListener {
	private final RecommendAdapter adapter;

	RecommendImageListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		adapter.notifyDataSetChanged();
	}
}
