/*
 * Builds the home screen: a grid of ten image tiles that open the app's other screens or web
 * pages, with a shared focus border that slides to whichever view gains focus. On creation it
 * sends two network requests through one Volley queue. One is an update check whose result can
 * open an optional or a forced upgrade dialog. The other is a start-info request whose summary
 * text is shown in a full-screen welcome dialog. Background work and response callbacks report
 * back through mainHandler, whose onMessage turns each message id into a toast, an install or a
 * dialog.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.bean.Update;
import com.nornedex.tv.lotteryticket.bean.UpdateInfo;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.network.GsonRequest;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.BorderView;
import com.nornedex.tv.lotteryticket.widget.MainLayout;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class HomeActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener {

	private final static String TAG = "HomeActivity";
	private BorderView whiteBorder;
	private ImageView[] ticketbgs;
	private MainLayout ll_home;
	public RequestQueue mQueue;
	private ProgressDialog pd;
	private UpdateInfo updateinfo;
	private Integer[] ivs;
	private Integer[] images;
	private FrameLayout fl_main;
	private FrameLayout rl_main;

	// Created while the activity is built on the main thread, so it is bound to the main looper;
	// the download thread in showUpdateDialog uses it to get results back onto the UI thread.
	private Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}
	};

	// Message ids for mainHandler; onMessage acts only on ERROR, DOWNLOAD_SUCCESS, DOWNLOAD_ERROR
	// and GET_WELCOME_INFO_SUCCESS, and any other id falls through to its default branch.
	private class WindowMessageID {
		public static final int REFRESH = 0x05;
		public static final int ERROR = 0x04;
		public static final int PROGRESS_CHANGED = 0x07;
		public static final int HIDE_CONTROLER = 0x08;
		private static final int DOWNLOAD_ERROR = 0x10;
		private static final int SERVER_URL_ERROR = 0x11;
		private static final int DOWNLOAD_SUCCESS = 0x12;
		private static final int GET_INFO_SUCCESS = 0x13;
		private static final int GET_WELCOME_INFO_SUCCESS = 0x14;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new);
		// initView must run before initData, because request callbacks can open dialogs that need
		// the views and context already set up.
		initView();
		initData();
	}

	// Handles the start-info reply. It acts only when "code" is the string "200", a "list" object
	// exists and its "summary" is non-empty; then the summary is posted to the handler. Malformed
	// JSON is only printed, and no dialog appears.
	private Response.Listener<String> mSucListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String json) {
			try {
				JSONObject jo = new JSONObject(json);
				String code = jo.optString("code");
				if ("200".equals(code)) {
					JSONObject mJo = jo.optJSONObject("list");
					if (mJo != null) {
						String summary = mJo.optString("summary");
						if (!TextUtils.isEmpty(summary)) {
							Message msg = mainHandler.obtainMessage(
									WindowMessageID.GET_WELCOME_INFO_SUCCESS,
									summary);
							mainHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void showDialog(String message) {
		View view = View.inflate(context, R.layout.welcome, null);
		final Dialog mDialog = new Dialog(context, R.style.processDialog);
		mDialog.setContentView(view);
		mDialog.getWindow().setWindowAnimations(R.style.welcomeDialog);
		mDialog.show();
		TextView tv_welcome_ok = (TextView) view
				.findViewById(R.id.tv_welcome_ok);
		TextView tv_welcome_text = (TextView) view
				.findViewById(R.id.tv_welcome_text);
		// The two leading tabs indent the first line of the welcome text.
		tv_welcome_text.setText("\t\t" + message);
		tv_welcome_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// The window attributes are changed after show() so the dialog fills the whole screen in
		// both directions.
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		mDialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Cancels queued requests whose tag is this activity.
			mQueue.cancelAll(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Matched by noticeOffline and disconnectSocket in finish, so the online notice is sent
		// each time the screen resumes.
		netServerHelper.connectSocket();
		netServerHelper.noticeOnline();
		MobclickAgent.onPageStart("HomeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeActivity");
		MobclickAgent.onPause(this);
	}

	public void finish() {
		super.finish();
		netServerHelper.noticeOffline();
		netServerHelper.disconnectSocket();
	}

	public void initwhiteBorder() {
		// Logs the old value before replacing it, so on the first call this prints null.
		Logger.d(TAG, "开始whiteBorder=" + whiteBorder);
		whiteBorder = new BorderView(this);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		whiteBorder.setLayoutParams(layoutparams);
		// The border sits sm_230 outside the focused view on the left and right and sm_100 above
		// and below.
		whiteBorder.setBorderPadding(
				getResources().getDimensionPixelOffset(R.dimen.sm_230),
				getResources().getDimensionPixelOffset(R.dimen.sm_100),
				getResources().getDimensionPixelOffset(R.dimen.sm_230),
				getResources().getDimensionPixelOffset(R.dimen.sm_100));
		fl_main.addView(whiteBorder);
		// The border starts hidden; the global focus listener in setListener moves it onto a view
		// when focus changes.
		whiteBorder.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initView() {
		// Order matters: loadViewLayout allocates the arrays that findViewById fills, and
		// findViewById creates whiteBorder, which the listener added by setListener uses.
		loadViewLayout();
		findViewById();
		setListener();

	}

	@Override
	protected void loadViewLayout() {
		ticketbgs = new ImageView[10];
		ivs = new Integer[10];
	}

	@Override
	protected void findViewById() {
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		ll_home = (MainLayout) findViewById(R.id.ll_home);
		// Tile slots 4 and 5 take each other's drawables (iv_home_5 and iv_home_4), while every
		// other slot uses the drawable with its own number.
		ivs[0] = R.drawable.iv_home_0;
		ivs[1] = R.drawable.iv_home_1;
		ivs[2] = R.drawable.iv_home_2;
		ivs[3] = R.drawable.iv_home_3;
		ivs[4] = R.drawable.iv_home_5;
		ivs[5] = R.drawable.iv_home_4;
		ivs[6] = R.drawable.iv_home_6;
		ivs[7] = R.drawable.iv_home_7;
		ivs[8] = R.drawable.iv_home_8;
		ivs[9] = R.drawable.iv_home_9;
		ticketbgs[0] = (ImageView) findViewById(R.id.iv_home_0);
		ticketbgs[1] = (ImageView) findViewById(R.id.iv_home_1);
		ticketbgs[2] = (ImageView) findViewById(R.id.iv_home_2);
		ticketbgs[3] = (ImageView) findViewById(R.id.iv_home_3);
		ticketbgs[4] = (ImageView) findViewById(R.id.iv_home_4);
		ticketbgs[5] = (ImageView) findViewById(R.id.iv_home_5);
		ticketbgs[6] = (ImageView) findViewById(R.id.iv_home_6);
		ticketbgs[7] = (ImageView) findViewById(R.id.iv_home_7);
		ticketbgs[8] = (ImageView) findViewById(R.id.iv_home_8);
		ticketbgs[9] = (ImageView) findViewById(R.id.iv_home_9);
		// Each tile gets this activity as its click and focus listener and its image from the
		// matching ivs entry, so both arrays must stay the same length and order.
		for (int i = 0; i < ticketbgs.length; i++) {
			ticketbgs[i].setOnFocusChangeListener(this);
			ticketbgs[i].setOnClickListener(this);
			int imageId = ivs[i];
			ticketbgs[i].setImageResource(imageId);
		}
		initwhiteBorder();
	}

	@Override
	protected void setListener() {
		ll_home.getViewTreeObserver().addOnGlobalFocusChangeListener(
				new ViewTreeObserver.OnGlobalFocusChangeListener() {

					@Override
					public void onGlobalFocusChanged(View oldFocus,
							View newFocus) {
						// Any focus change inside ll_home animates the shared border onto the
						// newly focused view.
						whiteBorder.startTranslateAnimation(newFocus, 1, 1);
					}
				});
	}

	// Time of the last back press that showed the exit toast; 0 means the first press always
	// counts as new.
	private long firstTime = 0;

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// Two presses within 3000 ms exit the app. Example: a press at t=10000 gives 10000-0 >
		// 3000, so it shows the toast and stores 10000. A press at t=11500 gives 1500, which is
		// not above 3000, so the app exits.
		if (secondTime - firstTime > 3000) {
			Utils.showToast(this, "再按一次退出应用", R.drawable.toast_smile);
			firstTime = secondTime;
		} else {
			// Before exiting, the stored "ckinfo" and the in-memory ck and uid are cleared, so the
			// next launch starts logged out.
			sp.edit().putString("ckinfo", null).commit();
			mApplication.setCk("");
			mApplication.setUid("");
			finish();
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Maps each tile id to a destination. Tiles 2, 3 and 8 open BrowserActivity with a fixed
		// "url" extra, and the others open activities directly.
		switch (v.getId()) {
		case R.id.iv_home_0:
			openActivity(InformationActivity.class);
			break;
		case R.id.iv_home_1:
			openActivity(GameActivity.class);
			break;
		case R.id.iv_home_2:
			Intent mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url",
					"http://online.lottery.example/youlecai/tc/sdtcDW/index.html");
			startActivity(mIntent);
			break;
		case R.id.iv_home_3:
			mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url",
					"http://online.lottery.example/youlecai/tc/hntcDW/index.html");
			startActivity(mIntent);
			break;
		case R.id.iv_home_4:
			openActivity(AnnouncementActivity.class);
			break;
		case R.id.iv_home_5:
			openActivity(ChartActivity.class);
			break;
		case R.id.iv_home_6:
			openActivity(MyLotteryActivity.class);
			break;

		case R.id.iv_home_7:
			// An empty uid counts as not logged in. The user is then sent to UserCenterAcivity
			// with FROM set to Constant.FROM_MYACOOUNT.
			if (!mApplication.getUid().equals("")) {
				openActivity(AcoountCenterActivity.class);
			} else {
				Utils.showToast(this, "您还未登录，请先登录！", R.drawable.toast_smile);
				Bundle b = new Bundle();
				b.putInt("FROM", Constant.FROM_MYACOOUNT);
				openActivity(UserCenterAcivity.class, b);
			}
			break;
		case R.id.iv_home_8:
			mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url",
					"http://online.lottery.example/youlecai_test/tc/youledou/explain.html");

			startActivity(mIntent);
			break;
		case R.id.iv_home_9:
			openActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// No view gets its own focus handling; focus feedback comes only from the global listener
		// that moves whiteBorder.
		switch (v.getId()) {
		default:
			break;
		}

	}

	private void onMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WindowMessageID.ERROR:
				Toast.makeText(this, getString(R.string.server_error),
						Toast.LENGTH_LONG).show();
				break;
			case WindowMessageID.DOWNLOAD_SUCCESS:
				// msg.obj is the downloaded File, and toString gives its path, which installApk
				// trims and reopens as a File.
				installApk(msg.obj.toString());
				break;
			case WindowMessageID.DOWNLOAD_ERROR:
				Utils.showToast(this, "下载失败!请检查内存是否已满!", R.drawable.toast_err);
				break;
			case WindowMessageID.GET_WELCOME_INFO_SUCCESS:
				String message = (String) msg.obj;
				showDialog(message);
				break;
			default:
				break;
			}
		}
	}

	// type 1 is an optional upgrade whose negative button only closes the dialog; type 2 is
	// forced, and its negative button ends the process. The dialog cannot be cancelled, so one of
	// the two buttons must be chosen.
	private void showUpdateDialog(final int type) {
		String bmsg = "稍后提示";
		if (type == 2) {
			bmsg = "退出";
		}
		AlertDialog.Builder updateBuilder = new AlertDialog.Builder(this);
		updateBuilder
				.setIcon(getResources().getDrawable(R.drawable.toast_smile));
		updateBuilder.setTitle("升级提示");
		updateBuilder.setCancelable(false);
		// Release notes arrive separated by ";" and are shown one per line: "a;b;c" becomes
		// "a\nb\nc". Trailing empty parts are dropped by split, so "a;b;" gives "a\nb".
		String[] remarks = updateinfo.getUpdateinfo().split(";");
		String remarkText = "";
		for (int i = 0; i < remarks.length; i++) {
			if (i == remarks.length - 1) {
				remarkText += remarks[i];
			} else {
				remarkText += remarks[i] + "\n";
			}
		}
		updateBuilder.setMessage(remarkText);
		// 设置下载框
		pd = new ProgressDialog(this);
		pd.setTitle("正在更新");
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateBuilder.setPositiveButton("升级",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String sdcardState = Environment
								.getExternalStorageState();
						// The download starts only while external storage is mounted; otherwise a
						// toast is shown and the dialog closes.
						if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
							pd.show();
							new Thread() {
								public void run() {
									String path = updateinfo.getUpdateurl();
									Logger.d(TAG, "path=" + path);
									String filename = Utils
											.getFilename(path);
									// Utils.getFile receives pd along with the path and file name
									// and returns the file or null; a null result is reported as
									// DOWNLOAD_ERROR.
									File file = Utils
											.getFile(context, path, filename,
													pd);
									if (file != null) {
										Message msg = Message.obtain();
										msg.what = WindowMessageID.DOWNLOAD_SUCCESS;
										msg.obj = file;
										mainHandler.sendMessage(msg);
									} else {
										Message msg = Message.obtain();
										msg.what = WindowMessageID.DOWNLOAD_ERROR;
										mainHandler.sendMessage(msg);
									}
									pd.dismiss();
								};
							}.start();
						} else
							Utils.showToast(HomeActivity.this, "SD卡不可用",
									R.drawable.toast_err);
					}
				});
		updateBuilder.setNegativeButton(bmsg,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 2) {
							System.exit(0);
						}
					}
				});
		updateBuilder.create().show();
	}

	protected void installApk(String file) {
		String filePath = file.trim();
		File updateFile = new File(filePath);
		try {
			// 改变文件权限
			String[] command = { "chmod", "604", updateFile.getPath() };
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK opens the installer in its own task, and the MIME type routes the view intent
		// to the package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(updateFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void initData() {
		// sp, fromplat and params come from the base class; the same query string is appended to
		// both request URLs.
		params = "username=" + sp.getString("username", "") + "&version="
				+ Utils.getVersion(this) + "&source=" + fromplat;
		Logger.d(TAG, "update=" + Constant.UPDATE_URL + params);
		mQueue = Volley.newRequestQueue(this, new HurlStack());
		Logger.d("updatecheck", "update=" + Constant.UPDATE_URL + params);
		// The update check adds a Basic Authorization header built from Base64 of a fixed
		// user:password string, with NO_WRAP so no line break enters the header.
		GsonRequest<Update> mUpdate = new GsonRequest<Update>(Request.Method.GET,
				Constant.UPDATE_URL + params, Update.class,
				createMyReqSuccessListener(), createMyReqErrorListener()){
			public Map<String, String> getHeaders() throws AuthFailureError {
			      HashMap<String, String> headers = new HashMap<String, String>();
			      String encode = new String(
			       Base64.encode("API_USER:API_PASSWORD".getBytes(), Base64.NO_WRAP));
			      headers.put("Authorization", "Basic " + encode);
			      return headers;    
			     };
		};
		
		// Both requests share one queue and one error listener, and each reply is handled on its
		// own.
		mQueue.add(mUpdate);
		mQueue.add(new StringRequest(Constant.STARTINFO_URL + params, mSucListener, createMyReqErrorListener()));
	}

	private Response.Listener<Update> createMyReqSuccessListener() {
		return new Response.Listener<Update>() {
			@Override
			public void onResponse(Update response) {
				// Acts only when the code is "0" and data is present; updatetype "1" or "2" stores
				// the info that showUpdateDialog reads, and any other value is ignored.
				if (response != null && "0".equals(response.getCode())) {
					Logger.d(TAG, "版本更新");
					if (response.getData() != null) {
						String type = response.getData().getUpdatetype();
						if (type != null) {
							if (type.equals("1")) {
								updateinfo = response.getData();
								showUpdateDialog(1);
							} else if (type.equals("2")) {
								updateinfo = response.getData();
								showUpdateDialog(2);
							}
						}
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only timeouts and auth failures are logged; every other error is dropped
				// silently, and the home screen stays usable.
				if (error instanceof TimeoutError) {
					Logger.e(TAG, "请求超时");
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
			}
		};
	}

	@Override
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	@Override
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// A null bundle means no extras; every launch uses a fade-in and fade-out transition.
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
}
