// Stands in for the Umeng social SDK's image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image attached to a post.
 */
public class UMImage {
	/**
	 * Keeps neither argument, unlike Umeng's UMImage, which wraps the bitmap for the post.
	 */
	public UMImage(Context context, Bitmap bitmap) {
	}
}
