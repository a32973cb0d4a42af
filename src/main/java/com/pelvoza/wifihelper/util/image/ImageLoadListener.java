/*
 * ImageLoader calls this only for loads that succeed, never for memory hits or failures.
 */
package com.pelvoza.wifihelper.util.image;

import android.graphics.Bitmap;

/**
 * Told on the main thread when an image that was not in memory has been loaded.
 */
public interface ImageLoadListener {

	void onImageLoaded(String url, Bitmap bitmap);
}
