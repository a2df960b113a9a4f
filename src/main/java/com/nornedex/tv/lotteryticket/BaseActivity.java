/*
 * Gives every screen a shared setup and a bridge from background threads to the UI. onCreate fills
 * the protected fields that subclasses read. onResume and onPause keep the static currentActivity
 * pointing at the screen in front. The static main-looper handler passes each queued message to
 * that screen's executeMessage, and messages that arrive while no screen is resumed are dropped.
 * The base executeMessage turns remote key commands into injected key presses, and the cache
 * helpers route cached data to overridable hooks.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;

import com.android.volley.toolbox.ImageLoader;
import com.nornedex.lotteryticket.help.screen.MessageConst;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.application.MyVolley;
import com.nornedex.tv.lotteryticket.cache.CacheManager;
import com.nornedex.tv.lotteryticket.listener.CacheListenter;
import com.nornedex.tv.lotteryticket.network.NetServerHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens. Subclasses set their content view and call initView themselves.
 * Messages sent through the static sendMessage/sendEmptyMessage (from any thread, e.g. the
 * phone-remote link) reach executeMessage of the resumed screen on the main thread.
 */
public abstract class BaseActivity extends Activity {

	/** This device's IP, for NetServerHelper to skip its own packets (client mode only; not set). */
	public static String hostIp;

	/** The resumed screen, target of the static messages. */
	private static BaseActivity currentActivity;

	/**
	 * Bound to the main looper, so handleMessage, and with it executeMessage, always runs on the
	 * UI thread, whatever thread posted the message.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Read when the message is handled, not when it was sent, so a message goes to
			// whichever screen is resumed at that moment.
			if (currentActivity != null) {
				currentActivity.executeMessage(msg);
			}
		}
	};

	protected Context context;
	protected MyApplication mApplication;
	protected SharedPreferences sp;
	protected String fromplat;
	protected String mAndroidID;
	protected String username;
	protected String params;
	protected NetServerHelper netServerHelper;
	protected ExecutorService mService;
	protected ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are set here, so subclasses can use them only after super.onCreate returns.
		context = this;
		mApplication = (MyApplication) getApplication();
		// the same file the fragments use
		sp = getSharedPreferences("nornedex", Context.MODE_PRIVATE);
		fromplat = mApplication.getFromplat();
		mAndroidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		netServerHelper = NetServerHelper.newInstance();
		mImageLoader = MyVolley.getImageLoader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the pointer only if no other screen has taken it, so a late pause of this screen
		// cannot cut off a newer one.
		if (currentActivity == this) {
			currentActivity = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Created lazily by executeMessage, so it may still be null here; shutdown still lets key
		// presses already queued finish.
		if (mService != null) {
			mService.shutdown();
		}
	}

	protected abstract void initView();

	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	public static void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public static void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}

	public static void sendEmptyMessageAtTime(int what, long uptimeMillis) {
		mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	/**
	 * Phone remote (command 32): "51".."55" become D-pad key presses.
	 */
	protected void executeMessage(Message msg) {
		// Anything other than a remote key message, or one without a payload, is ignored; an
		// override that skips super loses the remote keys.
		if (msg.what != MessageConst.IPMSG_SENDMSG || msg.obj == null) {
			return;
		}
		int keyCode;
		// The payload is matched by its text, so an Integer and its decimal string select the same
		// key.
		String str = msg.obj.toString();
		if (str.equals(String.valueOf(MessageConst.IPMSG_LEFT))) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else if (str.equals(String.valueOf(MessageConst.IPMSG_RIGHT))) {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		} else if (str.equals(String.valueOf(MessageConst.IPMSG_UP))) {
			keyCode = KeyEvent.KEYCODE_DPAD_UP;
		} else if (str.equals(String.valueOf(MessageConst.IPMSG_DOWN))) {
			keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
		} else if (str.equals(String.valueOf(MessageConst.IPMSG_ENTER))) {
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
		} else {
			return;
		}
		// Re-created after onDestroy's shutdown, because execute on a shut-down executor throws
		// RejectedExecutionException; its single thread keeps key presses in arrival order.
		if (mService == null || mService.isShutdown()) {
			mService = Executors.newSingleThreadExecutor();
		}
		// MyThread serves only as a Runnable here: the executor calls run on its own thread and
		// never starts this Thread.
		mService.execute(new MyThread(keyCode));
	}

	/** True when the cache under key may be used instead of a request. */
	protected boolean isReadCacheData(boolean isrequest, String key) {
		// A forced request (isrequest true) always bypasses the cache; otherwise the cache must
		// exist and must not be reported as failed.
		return !isrequest && CacheManager.isExistDataCache(context, key)
				&& !CacheManager.isCacheDataFailure(context, key);
	}

	/** Reads the cache in the background and answers through the executeOnLoad* hooks. */
	protected void readCacheData(Context ctx, String key) {
		CacheManager.readCacheData(ctx, key, new CacheListenter() {

			@Override
			public void onCacheSuccess(String result) {
				executeOnLoadDataSuccess(result);
			}

			@Override
			public void onCacheError() {
				executeOnLoadDataError();
			}

			@Override
			public void onCachefinish() {
				executeOnLoadFinish();
			}
		});
	}

	protected void executeOnLoadDataSuccess(String json) {
	}

	protected void executeOnLoadDataError() {
	}

	protected void executeOnLoadFinish() {
	}

	/** Injects one key press; Instrumentation refuses the main thread, so run it on mService. */
	protected static class MyThread extends Thread {
		private int keyCode;

		public MyThread(int keyCode) {
			this.keyCode = keyCode;
		}

		@Override
		public void run() {
			// Sends a down and an up event for the key to the focused window, blocking this worker
			// until each is delivered.
			new Instrumentation().sendKeyDownUpSync(keyCode);
		}
	}
}
