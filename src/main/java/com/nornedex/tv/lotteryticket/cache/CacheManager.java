/*
 * Caches data on disk in two ways. The static path stores JSON text under cacheDir/<user>/<key>,
 * where user is the "username" preference in the "nornedex" preferences file, or "nornedex" when
 * none is set. saveCacheData turns an object into JSON with Gson and writes it on a background
 * task. readCacheData reads it back on a background task and reports to a CacheListenter on the UI
 * thread. The instance methods instead write Java-serialized objects into the app's private files
 * directory, and an entry counts as expired once its file is older than one hour.
 */
package com.nornedex.tv.lotteryticket.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.nornedex.tv.lotteryticket.listener.CacheListenter;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 缓存管理类<br>
 *
 */
public class CacheManager {
	
	private final static String TAG = CacheManager.class.getSimpleName();
	/**
	 * Static and reassigned by each method that needs the username, so it holds whichever
	 * preferences were fetched last.
	 */
	private static SharedPreferences sharedPreferences;
	
	/*
	 * WIFI下有效缓存为1小时
	 */
	private static long wifi_cache_time = 1000 * 60 * 60;
	
	/*
	 * 其他网络下有效缓存为1小时
	 */
	private static long other_cache_time = 1000 * 60 * 60;

	/**
	 * Serves both as the preferences file name and as the folder name used when no username is
	 * stored.
	 */
	private static String DEFAULT_CACHE_DIR = "nornedex";
    
	/** 保存对象的函数
	 * @param context
	 *            应用程序上下文
	 * @param ser
	 *            保存到的缓存实体对象
	 * @param file
	 *            保存的文件名称
	 * @return true 保存正常 <br>
	 * false 保存失败
	 */
	private boolean saveObject(Context context, Serializable ser, String file) {
		// Writes to the app's private files directory, not to the cache
		// directory used by saveCache. It returns true only once flush has completed.
		Logger.d("joychang",TAG+"------saveObject--file="+file.toString());
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		try {
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				oos.close();
			} catch (Exception ignored) {
				;
			}
			try {
				fos.close();
			} catch (Exception ignored) {
				;
			}
		}
		return false;
	}

	/** 读入对象的函数
	 * @param context
	 *            应用程序上下文
	 * @param file
	 *            文件名称
	 * @return 讀取到的缓存实体对象
	 */
	private Serializable readObject(Context context, String file) {
		Logger.d("joychang",TAG+"------readObject--file="+file.toString());
		// Returns null before opening anything when isExistDataCache finds no file or
		// isCacheDataFailure reports it expired.
		if (!isExistDataCache(context, file)) {
			return null;
		}
		
		//判断缓存是否失效，失效返回null
		if(isCacheDataFailure(context, file)){
			return null;
		}
		
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				// ObjectInputStream throws InvalidClassException when the stored class no longer
				// matches, so deleting the file keeps later reads from failing on it again.
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception ignored) {
				;
			}
			try {
				fis.close();
			} catch (Exception ignored) {
				;
			}
		}
		return null;
	}
	
	/**
	 * 读取缓存文件并解析为对象
	 * @param context 应用程序上下文
	 * @param result 未使用
	 * @param file 保存的文件名称
	 * @param classOfT 对应bean类
	 * @return 解析出的对象，失败返回null
	 */
	private static <T> T readCacheObject(Context context,String result,String file,Class<T> classOfT) {
			// Returns null when readCache finds no valid entry or Gson cannot parse the text;
			// exceptions are swallowed.
			String json = readCache(context,file);
			try {
				Gson gson = new Gson();
				if(json != null)
					return gson.fromJson(json, classOfT);
			} catch (Exception e) {
			}
			return null;
	}
	/**
	 * 将对象转为json保存到缓存文件
	 * @param context
	 * @param file 缓存文件名字
	 * @param classOfT 要保存的对象
	 * @return 始终返回false
	 */
	private static <T> boolean saveCacheObject(Context context,String file,Class<T> classOfT){
		try {
			Gson gson = new Gson();
			String json = gson.toJson(classOfT);
			saveCache(context,json,file);
		} catch (Exception e) {
		}
		return false;
	}
	
	private static boolean saveCache(Context context, String json, String file) {
		Logger.d("joychang",TAG+"------saveObject--file="+file.toString());
		FileOutputStream fos = null;
		sharedPreferences = context.getSharedPreferences(DEFAULT_CACHE_DIR, Context.MODE_PRIVATE);
		String user = sharedPreferences.getString("username",DEFAULT_CACHE_DIR);
		if (CreateDataCacheDir(context,user))
		{

			try {
				fos = new FileOutputStream(new File(context.getCacheDir(),user+"/"+file));
				fos.write(json.getBytes());
				fos.flush();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (Exception ignored) {
					;
				}
				try {
					fos.close();
				} catch (Exception ignored) {
					;
				}
			}
		}
		return false;
	}
	
	/*
	 * 读取存在和缓存文件有效性判断---返回json
	 */
	private static String readCache(Context context, String file) {
		Logger.d("joychang",TAG+"------readObject--file="+file.toString());
		sharedPreferences = context.getSharedPreferences(DEFAULT_CACHE_DIR, Context.MODE_PRIVATE);
		String user = sharedPreferences.getString("username",DEFAULT_CACHE_DIR);
		// This creates the user folder if it is missing, so a read has that side effect. It
		// returns null when the folder cannot be created, the file is missing or expired, or
		// reading fails.
		if (CreateDataCacheDir(context,user))
		{
			File cachefile = new File(new File(context.getCacheDir(), user), file);
			if (!isExistDataCache(context, file)) {
				return null;
			}
			//判断缓存是否失效，失效返回null
			if(isCacheDataFailure(context, file)){
				return null;
			}
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(cachefile);
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				byte[] b = new byte[1024]; // 读入缓冲区
				int n;
				// Copies the file in 1024-byte chunks until read returns -1. The bytes are decoded
				// with the platform default charset, matching getBytes in saveCache.
				while ((n = fis.read(b, 0, 1024)) != -1) {
					bo.write(b, 0, n); // 把读到的n个字节写入输出流
				}
				return new String(bo.toByteArray());
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
				// 反序列化失败 - 删除缓存文件
				if (e instanceof InvalidClassException) {
					File data = context.getFileStreamPath(file);
					data.delete();
				}
			} finally {
				try {
					ois.close();
				} catch (Exception ignored) {
					;
				}
				try {
					fis.close();
				} catch (Exception ignored) {
					;
				}
			}
		}
		return null;
	}
	
	/**
	 * 创建用户缓存文件夹
	 * @param context
	 * @param user --用户名
	 */
	public static boolean CreateDataCacheDir(Context context,String user) {
		// Returns true when the folder already exists or mkdirs creates it, and false only when it
		// is missing and cannot be created. An existing plain file of that name also counts as
		// present.
		File dataDir = new File(context.getCacheDir(), user);
		if (!dataDir.exists() && !dataDir.mkdirs()) {
			Logger.d(TAG, "CreateDataCacheDir is error");
			return false;
		}
		return true;
	}
	
	/**判断缓存数据是否存在*/
	public static boolean isExistDataCache(Context context, String fileName) {
		if(context==null)return false;
		boolean exist = false;
		sharedPreferences = context.getSharedPreferences(DEFAULT_CACHE_DIR, Context.MODE_PRIVATE);
		String user = sharedPreferences.getString("username",DEFAULT_CACHE_DIR);
		File data = new File(new File(context.getCacheDir(), user), fileName);
		Logger.d("joychang",TAG+"------isExistDataCache="+data.toString());
		Logger.d("joychang",TAG+"------isExistDataCache=="+data.toURI());
		
		if (data.exists()) {
			exist = true;
		}
		Logger.d("joychang",TAG+"------data.exists()=="+exist);
		return exist;
	}
	
	/**判断缓存是否已经失效 已经失效返回true，没有失效返回false*/
	public static boolean isCacheDataFailure(Context context, String fileName) {
		boolean failure = false;
		sharedPreferences = context.getSharedPreferences(DEFAULT_CACHE_DIR, Context.MODE_PRIVATE);
		String user = sharedPreferences.getString("username",DEFAULT_CACHE_DIR);
		File data = new File(new File(context.getCacheDir(), user), fileName);
		if (data.exists()) {
			// Age is now minus the file's last-modified time. For example, a file written 90
			// minutes ago has an age of 5,400,000 ms, above the 3,600,000 ms limit, so it is
			// expired. A missing file reports false, so callers check existence first.
			long existTime = System.currentTimeMillis() - data.lastModified();
			// 1 表示WIFI网络
			if(Utils.getNetworkType()==1){
				failure = existTime > wifi_cache_time ? true : false;
			}else{
				failure = existTime > other_cache_time ? true : false;
			}
		}
		return failure;
	}
	
	/**
	 * 异步读取缓存数据
	 * @param context 上下文
	 * @param key 缓存的key
	 * @param cachelistenter 读取结果回调
	 */
	
	public static void readCacheData(Context context, String key,CacheListenter cachelistenter) {
		cancelReadCacheTask();
		// Keeps the newest read task so cancelAllReadCacheTask can cancel it.
		mCacheTask = new CacheTask(context,cachelistenter).execute(key);
	}
	
	/**
	 * 将对象转为json后异步保存到缓存文件
	 *
	 * @param key 缓存保存的Key
	 * @param context 上下文
	 * @param obj Object 需要缓存和保存的对象
	 */
	public static void saveCacheData(String key, Context context,Object obj) {
		// The object is converted to JSON on the calling thread; only the file write runs in the
		// background.
		new SaveCacheTask(context,parserJsonByObject(obj) ,key).execute();
	}
	
	private static AsyncTask<String, Void, String> mCacheTask;
	public static void cancelReadCacheTask() {
	}
	/**
	 * Cancels only the most recently started read; a cancelled AsyncTask skips onPostExecute, so
	 * its listener gets no callback.
	 */
	public static void cancelAllReadCacheTask() {
		if (mCacheTask != null) {
			mCacheTask.cancel(true);
			mCacheTask = null;
		}
	}
	private static class SaveCacheTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Weak reference to the application context, so a pending task keeps no activity alive;
		 * the application outlives the task, so get() does not return null.
		 */
		private final WeakReference<Context> mContext;
		private final String json;
		private final String key;
		private SaveCacheTask(Context context, String json, String key) {
			mContext = new WeakReference<Context>(context.getApplicationContext());
			this.json = json;
			this.key=key;
		}
		@Override
		protected Void doInBackground(Void... params) {
			saveCache(mContext.get(), json,key);
			Log.d("joychang", TAG+"CacheManager.saveObject----" + json);
			Log.d("joychang", TAG+"CacheManager.saveObject----key=" + key);
			
			return null;
		}
	}
		
	/**
	 * Reads one key in the background and hands the text, or null, to its listener on the UI
	 * thread.
	 */
	private static class CacheTask extends AsyncTask<String, Void, String> {
		private final WeakReference<Context> mContext;
		private CacheListenter mcachelistenter = null;
		private CacheTask(Context context, CacheListenter cache) {
			mContext = new WeakReference<Context>(context);
			mcachelistenter = cache;
		}

		@Override
		protected String doInBackground(String... params) {
			String json = readCache(mContext.get(), params[0]);
			if (json == null) {
				return null;
			}			
			return json;
		}

		/**
		 * A non-null result goes to onCacheSuccess and a null one to onCacheError, and
		 * onCachefinish follows in both cases.
		 */
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			
			if (json != null){								
				mcachelistenter.onCacheSuccess(json);
			}else {
				mcachelistenter.onCacheError();
			}			
			mcachelistenter.onCachefinish();
		}
	}



	//============================Gson工具============================
	/**
	 * 将json解析为实体对象
	 * @param json -json字符串
	 * @param classOfT 对应bean类
	 * @return bean实体对象
	 */
	public static <T> T parserObjectByJson(String json,Class<T> classOfT){
		// Returns null when json is null or Gson cannot parse it, since all exceptions are
		// swallowed.
		T bean = null;
		try {
			Gson gson = new Gson();
			bean = gson.fromJson(json, classOfT);
		} catch (Exception e) {
		}
		return bean;
	}
	/**
	 * 根据object实体对象，返回json字符串
	 * @param object 要转换的实体对象
	 * @return
	 */
	public static String parserJsonByObject(Object object){
		// Returns null only if Gson throws.
		String json = null;
		try {
			Gson gson = new Gson();
			json = gson.toJson(object);
		} catch (Exception e) {
		}
		return json;
	}
	
}
