/*
 * Callback contract reporting a cache load's completion, success with a result string, or error.
 */
package com.nornedex.tv.lotteryticket.listener;

public interface CacheListenter {

	public abstract void onCachefinish();

	public abstract void onCacheSuccess(String result);

	public abstract void onCacheError();
}
