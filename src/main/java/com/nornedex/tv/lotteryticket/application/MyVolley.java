/*
 * Holds one app-wide ImageLoader in a static field. init builds a request queue and wraps it with
 * an LRU memory cache, and getImageLoader returns the result to screens.
 */
package com.nornedex.tv.lotteryticket.application;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.nornedex.tv.lotteryticket.utils.ImageLoaderUtils;
import com.nornedex.tv.lotteryticket.utils.LruCacheUtils;

/**
 * The app-wide Volley queue and image loader, made once by MyApplication.
 */
public class MyVolley {
	private static ImageLoader mImageLoader;

	private MyVolley() {
	}

	public static void init(Context context) {
		RequestQueue queue = Volley.newRequestQueue(context);
		mImageLoader = ImageLoaderUtils.getInstance(queue, new LruCacheUtils());
	}

	public static ImageLoader getImageLoader() {
		// Null until init runs; each further init replaces the loader with one on a new queue.
		return mImageLoader;
	}
}
