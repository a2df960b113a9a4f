/*
 * Shows a QR code and polls the server every three seconds until it reports this device as logged
 * in. initData draws the code, builds one reusable check request and starts the poll thread, which
 * adds that same request to the queue on each turn. A 200 reply with a list stores uid and ck on
 * mApplication and, a second later, stops polling and finishes the activity. Other replies and
 * network errors are only logged, so polling goes on. The volatile run flag and pollThread let
 * hide, show, stop and start end or restart the thread from the main thread.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫描二维码方式登陆
 */
public class UserScanCodeFragment extends BaseFragment {

	private View view;
	private ImageView iv_user_code;
	/**
	 * Written on the main thread and read by the poll thread on each turn; volatile makes a false
	 * from onStop or the handler visible there.
	 */
	private volatile Boolean run = true;
	// the poll thread now running; an older one ends at its next turn
	private volatile Thread pollThread;
	private RequestQueue mQueue;

	/**
	 * Built once in initData and added to the queue again on every poll.
	 */
	private StringRequest sr;
	private String TAG = "UserScanCodeFragment";

	/**
	 * Message 1001 is posted one second after a successful login; it stops polling and finishes
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				run = false;
				getActivity().finish();
				break;
			default:
				break;
			}
		};

	};
	private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				String code = jo.optString("code");
				// A 200 reply without a list object does nothing, so the next poll asks again.
				if ("200".equals(code)) {
					JSONObject mJo = jo.optJSONObject("list");
					if (mJo != null) {
						String uid = mJo.optString("uid");
						String ck = mJo.optString("ck");
						mApplication.setUid(uid);
						mApplication.setCk(ck);
						Message msg = mHandler.obtainMessage(1001);
						mHandler.sendMessageDelayed(msg, 1000);
						Utils.showToast(context, "登录成功", R.drawable.toast_smile);

					}
				} else {
					String msg = jo.optString("reason");
					Logger.d("devuser", msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (error instanceof TimeoutError) {
				Logger.e(TAG, "请求超时,请重试");
			} else if (error instanceof AuthFailureError) {
				Logger.e(TAG, "AuthFailureError=" + error.toString());
			} else {
				Logger.e(TAG, "网络异常，请求失败!");
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		if (null == view) {
			view = inflater.inflate(R.layout.user_scan_code, container, false);
		}
		RelativeLayout mGroup = (RelativeLayout) view
				.findViewById(R.id.rl_user_scan_code);
		// 修改字体
		FontUtils.changeFonts(mGroup);
		findViewById();
		initData();
		return view;
	}

	/**
	 * Without mAndroidID there is no QR code, queue or polling, and onStart skips its restart
	 * because mQueue stays null.
	 */
	private void initData() {
		if (TextUtils.isEmpty(mAndroidID)) {
			Utils.showToast(context, "获取设备码失败", R.drawable.toast_err);
		} else {
			Bitmap bm = Utils.get2CodeImage(Constant.USER_GET_QRCODE_URL_LOG,
					getResources().getDimensionPixelSize(R.dimen.sm_280),
					getResources().getDimensionPixelSize(R.dimen.sm_280));
			iv_user_code.setImageBitmap(bm);
			// 检测客户端是否登录

			mQueue = Volley.newRequestQueue(context, new HurlStack());
			Logger.d("devuser", Constant.USER_QRCODE_CHECK_URL);
			sr = new StringRequest(Request.Method.GET,
					Constant.USER_QRCODE_CHECK_URL, mSuccessListener,
					mErrorListener) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// Base64编码
					String base64 = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(),
							Base64.NO_WRAP));
					headers.put("Authorization", "Basic " + base64);
					return headers;
				}

				@Override
				protected void onFinish() {
					// Volley would drop the listeners here, but this request is sent again on every poll.
				}
			};
			sr.setTag(this);
			startCheckLoginStatus();

		}

	}

	// 每隔3秒轮询服务器，直到登录成功或页面隐藏
	private void startCheckLoginStatus() {
		pollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, if the fragment is hidden and shown again within three seconds, the
				// old thread wakes and sees that pollThread now names the new thread. It then
				// exits instead of adding a second request on every turn.
				while (run && pollThread == Thread.currentThread()) {
					try {
						// Any exception, including an interrupt, is swallowed and the loop
						// re-checks its condition.
						Thread.sleep(3000);
						Logger.d("devuser", "检测服务器该设备是否登录");
						mQueue.add(sr);
					} catch (Exception e) {

					}

				}
			}
		});
		pollThread.start();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing again starts a new thread rather than reviving the old one, which ends on its
		// own through the pollThread check.
		if (hidden) {
			run = false;
		} else {
			run = true;
			startCheckLoginStatus();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mQueue != null) {
			mQueue.start();
			// On the first onStart, run is still true from initData, so no second thread starts.
			// After onStop it is false, and polling resumes unless the fragment is hidden.
			if (!run && !isHidden()) {
				run = true;
				startCheckLoginStatus();
			}
		}
	}

	@Override
	public void onStop() {
		// The queue stops here, so the poll thread ends with it; onStart starts both again.
		run = false;
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onStop();
	}

	@Override
	public void onDetach() {
		if (null != mQueue) {
			// Cancels poll requests carrying the tag set in initData.
			mQueue.cancelAll(this);
		}
		// Keeps a pending 1001 from calling getActivity().finish() after detach.
		mHandler.removeMessages(1001);
		super.onDetach();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {
		iv_user_code = (ImageView) view.findViewById(R.id.iv_user_code);
	}

	@Override
	protected void setListener() {

	}

}
