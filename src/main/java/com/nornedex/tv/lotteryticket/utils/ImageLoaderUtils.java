/*
 * Keeps one Volley ImageLoader for the whole process, built from the first RequestQueue and
 * LruCacheUtils passed in, with LruCacheUtils acting as its image cache.
 */
package com.nornedex.tv.lotteryticket.utils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class ImageLoaderUtils {
    private static ImageLoaderUtils mImageLoaderUtils;
    private static ImageLoader mImageLoader;
    /**
     * 私有化构造方法
     */
    private ImageLoaderUtils(){

    }

    /**
     *
     * @param mQueue
     */
    private ImageLoaderUtils(RequestQueue mQueue,LruCacheUtils cache){
        mImageLoader = new ImageLoader(mQueue, cache);
    }

    /**
     * Only the first call uses its arguments. Later calls ignore them and return the same loader,
     * even if given a different queue or cache.
     */
    public static ImageLoader getInstance(RequestQueue mQueue,LruCacheUtils cache){
        if(mImageLoaderUtils==null){
            mImageLoaderUtils =  new ImageLoaderUtils(mQueue,cache);
        }
        return mImageLoader;
    }
}
