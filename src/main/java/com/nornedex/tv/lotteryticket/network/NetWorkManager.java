/*
 * Routes GET and POST requests through ApiHttpClient, with results delivered to the caller's
 * AsyncHttpResponseHandler.
 */
package com.nornedex.tv.lotteryticket.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornedex.tv.lotteryticket.utils.Logger;

/**
 * 网络访问都通过这里发出
 * 
 * 
 */
public class NetWorkManager {
	private static final String TAG = "NetWorkManager";

	public static void getRequestServerData(String url,
			AsyncHttpResponseHandler handler) {
		// The log line runs after the call returns, so it records the URL even if the request
		// later fails.
		ApiHttpClient.get(url, handler);
		Logger.d(TAG, "getRequestServerData=" + url);
	}

	/**
	 * 带参数以POST方式向服务端请求数据
	 */
	public static void getRequestServerData(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {

		ApiHttpClient.post(url, params, handler);
		Logger.d(TAG, "getRequestServerData=" + url);
	}
}
