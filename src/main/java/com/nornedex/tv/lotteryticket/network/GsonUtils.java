/*
 * Lazily created singleton sharing one Gson. getInstance is synchronized, so two threads cannot
 * each create an instance. The byte[] overload always decodes as UTF-8.
 */
package com.nornedex.tv.lotteryticket.network;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonUtils {
	private static GsonUtils instance;
	private final Gson gson = new Gson();

	private GsonUtils() {
	}

	public static synchronized GsonUtils getInstance() {
		if (instance == null) {
			instance = new GsonUtils();
		}
		return instance;
	}

	public <T> T getRequestObject(String json, Class<T> c) {
		return gson.fromJson(json, c);
	}

	public <T> T getRequestObject(byte[] json, Class<T> c) throws UnsupportedEncodingException {
		return getRequestObject(new String(json, "UTF-8"), c);
	}
}
