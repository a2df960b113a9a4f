/*
 * Sets up process-wide state when the application is created. It hands a new async HTTP client to
 * ApiHttpClient, keeps the application context in a static field and registers a connectivity
 * receiver. It then runs init, loads the font into Constant, builds Constant.mParams and calls
 * Constant.initUrlData. Other code reaches this state through the static context() accessor and
 * the getters for user id, ck, channel and province.
 */
package com.nornedex.tv.lotteryticket.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.nornedex.tv.lotteryticket.network.ApiHttpClient;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;

/**
 * 应用程序入口类,用于实例化Android应用上下文对象
 *
 */
public final class MyApplication extends Application {

	/**
	 * Set in onCreate, so context() returns null before the application has been created.
	 */
	static Context _context;
	public static final Constant c = new Constant();
	/**
	 * Registered in onCreate and unregistered in onTerminate; it acts only on CONNECTIVITY_ACTION
	 * broadcasts.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					mNetworkInfo.isConnected();
				}
			}
		}
	};

	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// some init ---------------------------------------------------------
		AsyncHttpClient client = new AsyncHttpClient();
		ApiHttpClient.setHttpClient(client);
		_context = this.getApplicationContext();
		// 注册一个监听连接状态的BroadcastReceiver
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(receiver, filter);

		// init must run before the common parameters are built, because getFromplat returns the
		// channel that init reads through Utils.getChannelName; called earlier, it would return
		// the default "10001". The parameter string ends in "&", so more query parameters can be
		// appended directly. Its devicecode is the MD5 of the device's ANDROID_ID.
		init();

		//初始化体育字体
		Constant.TF_CORESANS_FONT = Typeface.createFromAsset(getAssets(),Constant.CORESANS_FONT_PATH);

		//初始化固定公共参数
		Constant.mParams = "version=" + Utils.getVersion(this) +
				"&source="+this.getFromplat()+
				"&devicecode="
				+ Md5Encoder.encode(Settings.Secure.getString(getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID)) + "&";
		//初始化url
		Constant.initUrlData();
	}

	public static synchronized MyApplication context() {
		return (MyApplication) _context;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		this.unregisterReceiver(receiver);
	}

	// this tag
	private static final String TAG = "MyApplication";

	/**
	 * Initialises MyVolley with the application context, reads the channel and province from
	 * Utils, sets the log level and registers the crash handler; onCreate relies on the channel
	 * being set here.
	 */
	protected void init() {
		Log.d(TAG, "init() start");
		MyVolley.init(this.getApplicationContext());

		// 根据市场信息配置渠道号
		this.fromplat = Utils.getChannelName(this);
		this.province = Utils.getProvinceID(this);

		Logger.LOG_LEVEL = 0;

		//crash
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(this);
	}
	
	protected void _finish() {
		Logger.d(TAG, "_finish() end");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public Constant getConstant() {
		return c;
	}

	/**
	 * uid and ck start empty and change only through their setters; fromplat and province keep
	 * these defaults until init replaces them.
	 */
	private String uid = "";
	private String ck = "";
	//定义渠道号
	private String fromplat = "10001";
	private String province = "1";

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCk() {
		return ck;
	}

	public void setCk(String ck) {
		this.ck = ck;
	}

	public String getFromplat() {
		return this.fromplat;
	}

	public String getProvince() {
		return this.province;
	}

}
