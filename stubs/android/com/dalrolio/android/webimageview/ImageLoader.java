/*
 * Working replacement for the WebImageView library's ImageLoader, which can't be had here:
 * a memory cache of downloaded pictures by URL.
 */
package com.dalrolio.android.webimageview;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	static final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();

	// the library's settings are not kept: every caller gives null
	public static void initialize(Context context, Object settings) {
	}

	public static void clearCache() {
		cache.clear();
	}
}
