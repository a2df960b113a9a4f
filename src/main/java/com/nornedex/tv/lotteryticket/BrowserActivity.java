/*
 * A web-page host for a TV remote, where the focused WebView runs the app's pages and a JavaScript
 * bridge named "alee" lets them close the screen, hide the loading dialog, read the channel name
 * and request an exchange. Hardware keys are forwarded to the page's window.AllClick as short
 * codes. Commands from a second device arrive through executeMessage and are replayed as synthetic
 * key presses on a worker thread, so they pass through dispatchKeyEvent like real keys. The url
 * field is kept current by the WebViewClient, and both the Enter command and exchange decide what
 * to do from it.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.lotteryticket.help.screen.MessageConst;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends BaseActivity {
	/**
	 * Starts hidden by the layout presumably and is shown and focused in onPageFinished, so keys
	 * reach the page only after the first load.
	 */
	private WebView wb_browser;
	private String url;
	private Instrumentation inst;
	private static final String TAG = "BrowserActivity";
	/** 请求队列 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		Utils.loadingShow_tv(this, R.string.loading);
		wb_browser = (WebView) findViewById(R.id.wb_browser);
		wb_browser.getSettings().setJavaScriptEnabled(true);
		wb_browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wb_browser.setWebViewClient(new HelloWebViewClient());
		// The caller must pass the start page in the "url" extra; ChartActivity does so.
		url = getIntent().getStringExtra("url");
		wb_browser.loadUrl(url);
		wb_browser.addJavascriptInterface(this, "alee");
		// Used by MyThread to inject key presses; its synchronous injection has to run off the
		// main thread, hence the executor.
		inst = new Instrumentation();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts on ACTION_DOWN and repeat events, so a single press reaches the page once, not
		// twice.
		if (event.getAction() != KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				Log.d("browser_debug", "按了menu键");
				wb_browser.loadUrl("javascript:window.AllClick('MENU')");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				Log.d("browser_debug", "按了up键");
				wb_browser.loadUrl("javascript:window.AllClick('UP')");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				Log.d("browser_debug", "按了down键");
				wb_browser.loadUrl("javascript:window.AllClick('DW')");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				Log.d("browser_debug", "按了left键");
				wb_browser.loadUrl("javascript:window.AllClick('LF')");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				Log.d("browser_debug", "按了right键");
				wb_browser.loadUrl("javascript:window.AllClick('RI')");
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
				Log.d("browser_debug", "按了ok键");
				wb_browser.loadUrl("javascript:window.AllClick('OK')");
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
				Log.d("browser_debug", "按了ok键");
				wb_browser.loadUrl("javascript:window.AllClick('OK')");
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && wb_browser.canGoBack()) {
				Log.d("browser_debug", "按了BACK键");
				wb_browser.loadUrl("javascript:window.AllClick('BACK')");
				// The page is told about BACK before goBack replaces it.
				wb_browser.goBack();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private class HelloWebViewClient extends WebViewClient {

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// every page shown, one reached by Back too: exchange checks its host
			BrowserActivity.this.url = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every link inside this WebView and records the target so the /tc/ test in
			// executeMessage sees the current page.
			BrowserActivity.this.url = url;
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			wb_browser.setVisibility(View.VISIBLE);
			wb_browser.requestFocus();
			super.onPageFinished(view, url);
		}

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void executeMessage(Message msg) {
		// mService comes from the base class and is rebuilt if it was shut down, so remote
		// commands keep working after a pause.
		if (mService == null || mService.isShutdown()) {
			mService = Executors.newSingleThreadExecutor();
		}
		switch (msg.what) {
		case MessageConst.IPMSG_SENDMSG:
			if (msg.obj != null) {
				String str = msg.obj.toString();
				if (str.equals(String.valueOf(MessageConst.IPMSG_UP))) {
					// The injected key passes through dispatchKeyEvent, so a remote UP ends as
					// AllClick('UP') on the page.
					mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_UP));
				} else if (str.equals(String.valueOf(MessageConst.IPMSG_DOWN))) {
					mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_DOWN));
				} else if (str.equals(String.valueOf(MessageConst.IPMSG_BANDING))) {
				} else if (str.equals(String.valueOf(MessageConst.IPMSG_LEFT))) {
					mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_LEFT));
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_RIGHT))) {
					mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_RIGHT));
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_ENTER))) {
					Log.d("browser_debug", url);
					// Outside the /tc/ pages Enter acts as the centre key; on a URL such as HOST +
					// "/youlecai_test/tc/dlt/dltr1.html" it calls the page's show() instead.
					if (TextUtils.isEmpty(url)|| !url.contains("/tc/")) {
						mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_CENTER));
					}
					else {
						wb_browser.loadUrl("javascript:show()");
					}
					
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_ADVISORY_DLT))) {
					Intent mIntent=new Intent(context, InformationActivity.class);
					startActivity(mIntent);
					
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_PLAYER_DESCRIPTION_DLT))) {
					// Assigning url before loading keeps the /tc/ test right even before
					// onPageStarted fires.
					url=Constant.HOST+"/youlecai_test/phpcms/index.php?m=content&c=index&a=show&catid=30&id=267";
					wb_browser.loadUrl(url);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_TREND_CHART_DLT))) {
					url=Constant.HOST+"/youlecai_test/tc/dlt/dltr1.html";
					wb_browser.loadUrl(url);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_ANNOUNCEMENT_DLT))) {
					Intent mIntent=new Intent(context, AnnouncementActivity.class);
					startActivity(mIntent);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_ADVISORY_11_5))) {
					Intent mIntent=new Intent(context, InformationActivity.class);
					startActivity(mIntent);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_PLAYER_DESCRIPTION_11_5))) {
					url=Constant.HOST+"/youlecai_test/phpcms/index.php?m=content&c=index&a=show&catid=30&id=268";
					wb_browser.loadUrl(url);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_TREND_CHART_11_5))) {
					url=Constant.HOST+"/youlecai_test/tc/11x5/11x5.html";
					wb_browser.loadUrl(url);
				}
				else if (str.equals(String.valueOf(MessageConst.IPMSG_ANNOUNCEMENT_11_5))) {
					Intent mIntent=new Intent(context, AnnouncementActivity.class);
					startActivity(mIntent);
				}
				else {
					Log.d("remote_debug", "客户端发来的消息"+str);
				}

				// Every command is logged here, so unknown ones appear twice.
				Log.d("remote_debug", "客户端发来的消息"+str);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Only ever handed to the executor, which calls run on its single worker thread; it is never
	 * started as a thread itself.
	 */
	private class MyThread extends Thread {
		private int keyCode;

		public MyThread(int keyCode) {
			super();
			this.keyCode = keyCode;
		}

		@Override
		public void run() {
			inst.sendKeyDownUpSync(keyCode);
		}

	}

	private Response.Listener<String> mSucListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				String code = jo.optString("code");
				// Only a code of exactly "200" counts as success and closes the browser; any other
				// code shows the server's reason text.
				if ("200".equals(code)) {
					Utils.showToast(context, "兑换成功", 0);
					finish();
				} else {

					String reason = jo.optString("reason");
					Utils.showToast(context, reason, R.drawable.toast_err);

				}
			} catch (JSONException e) {
				// A body that is not JSON is reported as server maintenance rather than a network
				// fault.
				e.printStackTrace();
				Utils.showToast(context, "服务器维护中!", R.drawable.toast_err);
			}
		}
	};
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof TimeoutError) {

			} else if (error instanceof AuthFailureError) {

			}
			// Every Volley error, timeouts included, ends in the same network toast.
			Utils.showToast(context, "请检查网络!", R.drawable.toast_err);
		}
	};

	protected void onDestroy() {

		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	};

	@JavascriptInterface
	public void closeBrowser() {
		finish();
	};

	@JavascriptInterface
	public void exchange(String item) {
		// Only the app's own pages may spend the balance, not a page a link led to.
		if (!Uri.parse(Constant.HOST).getHost().equals(Uri.parse(this.url).getHost())) {
			return;
		}
		// Expects "name|money|address"; for example "Pen|10|Street 5" sends item_name and
		// to_address URL-encoded and item_money=10 as given.
		String[] strs = item.split("\\|");

		if (mQueue == null) {
			// HurlStack makes Volley use HttpURLConnection for the request.
			mQueue = Volley.newRequestQueue(BrowserActivity.this, new HurlStack());
		}
		// The user id and ck come from the application object, so the request carries the
		// signed-in account.
		String mUrl = Constant.ACCOUNTCENTER_EXC_INFO + "?user_id="
				+ mApplication.getUid() + "&ck=" + mApplication.getCk()
				+ "&item_name=" + Utils.getEncodeString(strs[0])
				+ "&item_money=" + strs[1] + "&to_address="
				+ Utils.getEncodeString(strs[2]);
		StringRequest request = new StringRequest(Request.Method.GET, mUrl,
				mSucListener, mErrorListener);

		mQueue.add(request);
	};

	@JavascriptInterface
	public void closeLoadingDialog() {
		Utils.loadingClose_Tv();
	}

	@JavascriptInterface
	public String getChannelName() {
		return Utils.getChannelName(mApplication);

	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BrowserActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BrowserActivity");
		MobclickAgent.onPause(this);
	}
}
