/*
 * One ImageLoader is created with the application, and every caller of getImageLoader shares it
 * for the process's life.
 */
package com.pelvoza.wifihelper;

import android.app.Application;

import com.pelvoza.wifihelper.util.image.ImageLoader;

/**
 * Holds what the screens share for the life of the process.
 */
public class WifiHelperApplication extends Application {
	private final ImageLoader imageLoader = new ImageLoader();

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
