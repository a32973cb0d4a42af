/*
 * A memory hit is shown at once. Otherwise the default image is shown and a thread runs fetch,
 * caches the bitmap and posts the listener call to the main thread, where the caller must put the
 * bitmap into a view itself. A shared set of URLs in flight keeps it to one thread per URL, and
 * init must run first for disk caching to be used.
 */
package com.pelvoza.wifihelper.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.pelvoza.http.HttpClient;
import com.pelvoza.wifihelper.util.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads images by URL: from the memory cache, else from the disk cache, else over HTTP, the last two
 * on a background thread. One loader serves the whole application.
 */
public class ImageLoader {
	/**
	 * The cache is sized in bytes through sizeOf, so it holds about 4 MiB of pixels; a 100 by 100
	 * ARGB_8888 bitmap costs 400 x 100 = 40000.
	 */
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * URLs whose loading thread is still running. Both threads touch this set, so every access
	 * locks on it.
	 */
	private final Set<String> loading = new HashSet<String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DiskCache diskCache;

	/**
	 * The fragment manager is not needed: the loader lives as long as the application, so its
	 * memory cache already outlives the screens.
	 */
	public void init(FragmentManager fragmentManager, DiskCache diskCache) {
		this.diskCache = diskCache;
	}

	/**
	 * Shows the cached image at once; otherwise shows defaultBitmap and, once the image is loaded,
	 * caches it and tells the listener. A failed load leaves the default.
	 */
	public void loadImage(final String url, ImageView view, Bitmap defaultBitmap, final ImageLoadListener listener) {
		Bitmap cached = url == null ? null : memory.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageBitmap(defaultBitmap);
		if (url == null || url.length() == 0) {
			return;
		}
		synchronized (loading) {
			// The URL is already loading: this caller keeps the default image, and its listener is
			// never told.
			if (!loading.add(url)) {
				return;
			}
		}
		// The disk cache is read once here, so the thread uses the cache that was set when the
		// load started.
		final DiskCache disk = diskCache;
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url, disk);
				synchronized (loading) {
					loading.remove(url);
				}
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onImageLoaded(url, bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap fetch(String url, DiskCache disk) {
		try {
			// On a disk miss the bytes are downloaded and stored before decoding, and a failed
			// store drops this result as well.
			byte[] bytes = disk == null ? null : disk.get(url);
			if (bytes == null) {
				bytes = HttpClient.read(url, null);
				if (disk != null) {
					disk.put(url, bytes);
				}
			}
			// decodeByteArray gives null for bytes that are not an image, and loadImage treats
			// that as a failure.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			LogUtils.warn("ImageLoader", "image not loaded: " + url + " " + e);
			return null;
		}
	}
}
