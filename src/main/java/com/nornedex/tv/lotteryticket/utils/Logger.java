/*
 * Static filters over android.util.Log; setting LOG_LEVEL to Log.ERROR (6) drops d and i and keeps
 * e.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.util.Log;

/**
 * Log wrapper. A message is written when its android.util.Log priority is at
 * least LOG_LEVEL, so 0 writes everything.
 */
public class Logger {

	public static int LOG_LEVEL = Log.VERBOSE;

	public static void d(String tag, String msg) {
		if (LOG_LEVEL <= Log.DEBUG) {
			// String.valueOf turns a null message into "null", since Log.d throws on a null
			// message.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL <= Log.INFO) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
