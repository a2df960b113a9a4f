/*
 * Keeps one process-wide instance, which init installs as the default uncaught-exception handler
 * while remembering the handler it replaces. uncaughtException writes the thread name and stack
 * trace through Logger, then calls that earlier handler.
 */
package com.nornedex.tv.lotteryticket.application;

import android.content.Context;
import android.util.Log;

import com.nornedex.tv.lotteryticket.utils.Logger;

/**
 * Logs an uncaught exception, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// init may run again in the same process (a new Application): never chain to itself
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Logger.e(TAG, "uncaught exception in " + thread.getName() + "\n" + Log.getStackTraceString(ex));
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
