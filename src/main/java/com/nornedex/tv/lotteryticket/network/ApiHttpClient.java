/*
 * Static wrapper over one shared AsyncHttpClient. setHttpClient must run before any get or post,
 * because both call the stored client and throw NullPointerException while it is still null. Each
 * call returns at once, and the handler receives the answer later.
 */
package com.nornedex.tv.lotteryticket.network;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Holds the app's loopj client. The URLs passed in are absolute.
 */
public class ApiHttpClient {
	private static AsyncHttpClient client;

	/**
	 * The JVM proxy properties (http.proxyHost/http.proxyPort), when set, are given to the
	 * client: unlike HttpURLConnection it does not read them itself.
	 */
	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
			// A port property that is not a number makes Integer.parseInt throw
			// NumberFormatException out of this method, after client has already been stored.
			client.setProxy(host, Integer.parseInt(port));
		}
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
