/*
 * Static helpers for the screens: manifest values, a blocking download, URL encoding, the two
 * dialog slots and toasts, QR bitmaps, mobile number masking and lookup, network type and time
 * formatting. The two dialog fields are shared by every caller, and each show first closes the
 * dialog already in its slot, so at most one loading dialog and one progress dialog exist at a
 * time. getFile and getRemoteInfo block on the network and must run off the main thread, where
 * Android refuses network calls.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.network.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	private static final String TAG = "Utils";

	/** Lookup of a mobile number's home region (answer: {"code":200,"area":"..."}). */
	private static final String MOBILE_AREA_URL = Constant.USER_HEAD_URL + "mobilearea?mobile=";

	private static Dialog loadingDialog;
	private static Dialog progressDialog;

	public static String getVersion(Context context) {
		try {
			// Returns "" only if the package is not found, which does not happen for the app's own
			// package name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Channel code from the manifest meta-data UMENG_CHANNEL, "10001" without it. */
	public static String getChannelName(Context context) {
		return getMetaData(context, "UMENG_CHANNEL", "10001");
	}

	/** Province id from the manifest meta-data PROVINCE_ID, "1" without it. */
	public static String getProvinceID(Context context) {
		return getMetaData(context, "PROVINCE_ID", "1");
	}

	/**
	 * Reads key from the application's manifest meta-data. A missing key, a missing bundle or a
	 * failed lookup all give defValue.
	 */
	private static String getMetaData(Context context, String key, String defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// aapt stores a numeric value as an Integer, hence get() and toString()
			if (metaData != null && metaData.get(key) != null) {
				return metaData.get(key).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, e.toString());
		}
		return defValue;
	}

	public static String getFilename(String url) {
		// With no slash, lastIndexOf is -1 and the whole url comes back; a trailing slash gives
		// "". A query stays in the name: "a/b.apk?x=1" gives "b.apk?x=1".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Blocking download into the app's external files dir, reporting progress to pd.
	 * Returns the file, or null when the download fails.
	 */
	public static File getFile(Context context, String url, String filename, ProgressDialog pd) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 5 s to connect and 10 s between reads; a timeout is an IOException, so the method
			// returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The bar's maximum is the Content-Length in bytes, matching the byte total passed to
			// setProgress below.
			pd.setMax(conn.getContentLength());
			// An existing file of the same name is overwritten.
			File file = new File(context.getExternalFilesDir(null), filename);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			// The stream ended normally; the byte total is not compared with Content-Length.
			return file;
		} catch (IOException e) {
			Logger.e(TAG, "download failed: " + e);
			return null;
		} finally {
			// disconnect runs on every path, the early non-200 return included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static String getEncodeString(String str) {
		try {
			// Form encoding: a space becomes "+", not "%20".
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch only returns the raw text as a
			// fallback.
			return str;
		}
	}

	/** Loading dialog of the TV browser. */
	public static void loadingShow_tv(Context context, int resId) {
		// Closing first keeps one loading dialog at a time; otherwise a second show would
		// overwrite the field and leave the first dialog with nothing to dismiss it.
		loadingClose_Tv();
		View view = LayoutInflater.from(context).inflate(R.layout.live_loading_dialog, null);
		((TextView) view.findViewById(R.id.live_loading_tv)).setText(resId);
		// context must be an Activity, because a Dialog on an application context has no window to
		// show in.
		loadingDialog = new Dialog(context, R.style.Livingdialog);
		loadingDialog.setContentView(view);
		loadingDialog.show();
	}

	/** Called from the WebView's JavaBridge thread too: Dialog.dismiss posts to its own thread. */
	public static void loadingClose_Tv() {
		// The field is copied to a local and cleared before dismiss, so a second call finds null
		// and does nothing, and the null check runs on the copy, which no other caller can clear
		// in between.
		Dialog dialog = loadingDialog;
		loadingDialog = null;
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public static void createMyProgressDialog(Context context, String message) {
		// One progress dialog at a time, as for the loading dialog.
		CancelProgressDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.myprogressdailog, null);
		((TextView) view.findViewById(R.id.myprogressdailog_tv)).setText(message);
		progressDialog = new Dialog(context, R.style.processDialog);
		progressDialog.setContentView(view);
		progressDialog.show();
	}

	/** Safe to call when no dialog is showing. */
	public static void CancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String text) {
		// Icon 0 hides the image, leaving the text alone.
		showToast(context, text, 0);
	}

	public static void showToast(Context context, int resId, int iconId) {
		showToast(context, context.getString(resId), iconId);
	}

	/** Toast with an icon; iconId 0 shows the text alone. */
	public static void showToast(Context context, String text, int iconId) {
		// The custom view replaces the system toast layout. With a null parent, the inflated root
		// loses its own layout params.
		View view = LayoutInflater.from(context).inflate(R.layout.tv_toast, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_smtv_toast);
		if (iconId == 0) {
			iv.setVisibility(View.GONE);
		} else {
			iv.setImageResource(iconId);
		}
		((TextView) view.findViewById(R.id.tv_smtv_toast)).setText(text);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}

	public static Bitmap get2CodeImage(String content, int width, int height) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Without this hint ZXing encodes as ISO-8859-1, which cannot hold Chinese text.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			// The matrix can be larger than requested when width or height is under the code's
			// minimum size, so the bitmap takes the matrix size, not the arguments.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Row-major: pixel (x, y) goes to y * w + x, the layout setPixels reads with
					// stride w.
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (WriterException e) {
			Logger.e(TAG, e.toString());
			// Null when encoding fails, for example when the content is too long for a QR code.
			return null;
		}
	}

	/** 13812345678 -> 138****5678 */
	public static String getMobile4(String mobile) {
		// Shorter numbers are returned unmasked. Longer ones keep everything from index 7:
		// "138123456789" gives "138****56789".
		if (mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** Blocking: the home region of a mobile number, "" when unknown. */
	public static String getRemoteInfo(String mobile) {
		// The number is URL-encoded before it is joined to the query.
		String json = NetUtil.get(MOBILE_AREA_URL + getEncodeString(mobile));
		try {
			// optString gives "" when area is missing, whatever code holds.
			return new JSONObject(json).optString("area");
		} catch (JSONException e) {
			// Covers a body that is not a JSON object.
			return "";
		}
	}

	/** 0 no network, 1 Wi-Fi, 2 any other network. */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Ethernet, found on many TV boxes, also gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean isMobileNumber(String mobile) {
		// matches needs the whole string to fit: 11 digits, a 1 then 3-9. So "12012345678" and
		// "+8613812345678" both fail.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/** Epoch seconds -> "yyyy-MM-dd HH:mm" */
	public static String getDataToString4Int(int time) {
		// 1000L widens to long before multiplying, since int * 1000 would overflow past about 2.1
		// million seconds. The default time zone applies: 0 gives "1970-01-01 08:00" in UTC+8.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000L));
	}

	/** Seconds -> "mm:ss", or "HH:mm:ss" from one hour on. */
	public static String toTime(int seconds) {
		// 3725 s gives h 1, m 125 / 60 = 2 and s 5, so "01:02:05"; 125 s gives "02:05". Hours are
		// not capped: 100 hours gives "100:00:00".
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** One bet part per line. */
	public static String getFormatStr(String[] strs) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives "", and a null element shows as "null".
		for (int i = 0; i < strs.length; i++) {
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(strs[i]);
		}
		return sb.toString();
	}
}
