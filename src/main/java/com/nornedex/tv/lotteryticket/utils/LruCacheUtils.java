/*
 * Adapts android.util.LruCache to Volley's ImageCache, keyed by the cache key Volley passes in.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache for Volley's ImageLoader, sized to an eighth of the heap (in KB).
 */
public class LruCacheUtils extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public LruCacheUtils() {
		// maxMemory is in bytes: a 256 MB heap gives 262144 KB / 8 = 32768 KB of bitmaps.
		super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Must use the same unit as the limit, KB; a bitmap under 1 KB counts as 0.
		return bitmap.getByteCount() / 1024;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
