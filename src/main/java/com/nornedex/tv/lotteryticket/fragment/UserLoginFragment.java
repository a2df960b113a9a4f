/*
 * Runs the TV login screen, which has two panels: a login form and a password-reset form. The app
 * flips between them with a 3D rotation. Button clicks check the input, then send Volley GET
 * requests with a Basic Authorization header. The JSON replies are handled on the main thread.
 * Each reply listener reports progress through numbered messages to mHandler. That handler updates
 * button text, runs the 120-second countdown for the verification code, flips the panels back, and
 * leaves for the next activity after a successful login. The saved username, password and checkbox
 * state live in the `sp` preferences. They are read when the view is built and written after each
 * successful login.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.nornedex.tv.lotteryticket.AcoountCenterActivity;
import com.nornedex.tv.lotteryticket.MyLotteryActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.anim.Rotate3dAnimation;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLoginFragment extends BaseFragment {
	private View view = null;

	private String TAG = "UserLoginFragment";
	private EditText et_login_username;
	private EditText et_login_password;
	private Button bt_user_login_submit;
	private CheckBox cb_save_pass;
	private Button bt_user_login_find;

	private EditText et_find_input_phone_number;
	private Button bt_find_confirmation_code;
	private EditText et_find_confirmation_code;
	private EditText et_find_set_new_pwd;
	private Button bt_find_submit;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RequestQueue mQueue;

	/**
	 * Dispatches the UI steps by message number. 1001, 1002 and 1003 drive the login button's
	 * progress text, and 1004 navigates away. 1005 ticks the verification-code countdown, and 1006
	 * flips back to the login panel.
	 */
	private Handler mHandler = new Handler() {
		// Holds the countdown value for 1005 across messages. It goes back to 120 only after a
		// countdown reaches zero, so each new countdown starts from 120.
		int i = 120;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				bt_user_login_submit.setText("正在登录");
				break;
			case 1002:
				bt_user_login_submit.setText("登录成功");
				Message msg1 = mHandler.obtainMessage(1004);
				mHandler.sendMessageDelayed(msg1, 1000);
				break;
			case 1003:
				bt_user_login_submit.setText("登录失败");
				bt_user_login_submit.setClickable(true);
				break;
			// Reached 1000 ms after a 1002 success. It opens the account-centre or my-lottery
			// screen, chosen by the hosting activity's type, and then always finishes that
			// activity. If the type matches neither constant, the activity just finishes. onDetach
			// removes any pending 1004.
			case 1004:
				getActivity().findViewById(R.id.iv_user_login).requestFocus();
				if (((UserCenterAcivity) getActivity()).type == Constant.FROM_MYACOOUNT) {
					Intent intent = new Intent(getActivity(),
							AcoountCenterActivity.class);
					startActivity(intent);
				} else if(((UserCenterAcivity) getActivity()).type == Constant.FROM_MYLOTTERY){
					Intent intent = new Intent(getActivity(),
							MyLotteryActivity.class);
					startActivity(intent);
				}
				getActivity().finish();
				break;
			case 1005:
				// Worked trace: the first tick shows "120秒后可再试" and leaves i at 119. A new tick
				// comes every second until the label shows 1 and i becomes 0. On the next tick i
				// resets to 120 and the button is enabled again, so no further tick is scheduled.
				if (i <= 0) {
					i = 120;
					bt_find_confirmation_code.setClickable(true);
					bt_find_confirmation_code.setText(R.string.get_code);
					return;
				}
				bt_find_confirmation_code.setText(i + "秒后可再试");
				i--;
				sendEmptyMessageDelayed(1005, 1000);
				break;
			// Sent 1000 ms after a successful password reset. It points the activity's
			// iv_user_login right-focus back at the username field, but only when a password is
			// saved. It then rotates the reset panel out and the login panel in.
			case 1006:
				String savedPwd = sp.getString("passWord", "");
				if (!TextUtils.isEmpty(savedPwd)) {
					getActivity().findViewById(R.id.iv_user_login)
							.setNextFocusRightId(R.id.et_login_username);
				}
				applyRotation(relativeLayout2, relativeLayout1, 0, 90);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 成功的监听回调
	 */
	private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				// optString returns "" when "code" is missing, so a reply without a code takes the
				// failure branch. Any parse exception lands in the catch block, which also posts
				// 1003 and re-enables the login button.
				String code = jo.optString("code");
				if ("200".equals(code)) {
					JSONObject mJo = jo.optJSONObject("list");
					if (mJo != null) {
						String uid = mJo.optString("uid");
						String ck = mJo.optString("ck");
						// The server's uid and ck go into the application object. initData later
						// reads them to decide whether the user is already logged in.
						mApplication.setUid(uid);
						mApplication.setCk(ck);
						// The username is always saved. The password is stored only when "save
						// password" is checked. Otherwise it is overwritten with "" so that
						// initData will not refill it.
						if (cb_save_pass.isChecked()) {
							sp.edit()
									.putString("username",
											et_login_username.getText()
													.toString())
									.putString("passWord",
											et_login_password.getText()
													.toString())
									.putBoolean("isSavePwd", true).commit();
						} else {
							sp.edit()
									.putString("username",
											et_login_username.getText()
													.toString())
									.putString("passWord", "")
									.putBoolean("isSavePwd", false).commit();
						}
						Log.d("LoginDebug", "uid is " + uid);
						mHandler.obtainMessage(1002).sendToTarget();
					} else {
						mHandler.obtainMessage(1003).sendToTarget();
					}
				} else {
					String msg = jo.optString("reason");
					Utils.showToast(context, msg, R.drawable.toast_err);
					mHandler.obtainMessage(1003).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.obtainMessage(1003).sendToTarget();
			}
		}

	};
	/**
	 * Handles the reply to the verification-code request. On success the button is locked and the
	 * countdown begins. On a non-200 code the button stays clickable and shows a retry message. A
	 * parse error only prints the stack trace.
	 */
	private Response.Listener<String> mCodeSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				String code = jo.optString("code");
				if ("200".equals(code)) {
					bt_find_confirmation_code.setClickable(false);
					mHandler.obtainMessage(1005).sendToTarget();
				} else {
					// 获取信息失败，请重试
					bt_find_confirmation_code.setText("获取失败请重试");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Handles the reply to the password-reset request. The submit button is enabled again in both
	 * branches. Only success schedules the flip back to the login panel.
	 */
	private Response.Listener<String> mFindSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			try {
				JSONObject jo = new JSONObject(response);
				String code = jo.optString("code");
				if ("200".equals(code)) {
					bt_find_submit.setClickable(true);
					bt_find_submit.setText("密码重置成功");
					Message msg = mHandler.obtainMessage(1006);
					mHandler.sendMessageDelayed(msg, 1000);
				} else {
					bt_find_submit.setClickable(true);
					bt_find_submit.setText("重置密码失败");
					String reason = jo.optString("reason");
					Utils.showToast(context, reason, R.drawable.toast_err);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 错误回调
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// This listener is shared by all three requests. It therefore enables every action
			// button again and sets the login button's failure text, whichever request failed.
			bt_user_login_submit.setClickable(true);
			bt_find_submit.setClickable(true);
			bt_find_confirmation_code.setClickable(true);
			bt_user_login_submit.setText("登录失败,请重试");
			// Timeout
			if (error instanceof TimeoutError) {
				Logger.e(TAG, "请求超时,请重试");
				Utils.showToast(context, R.string.server_overtime,
						R.drawable.toast_err);
			} else if (error instanceof AuthFailureError) {
				Logger.e(TAG, "AuthFailureError=" + error.toString());
			} else {
				Utils.showToast(context, R.string.server_error,
						R.drawable.toast_err);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With no container there is nothing to attach to, so no view is made. The view is kept
		// after it is first inflated and reused if onCreateView runs again. The RequestQueue is
		// made fresh on each call.
		if (container == null) {
			return null;
		}
		if (view == null) {
			view = inflater.inflate(R.layout.user_login, container, false);
		}
		ViewGroup mViewGroup = (RelativeLayout) view
				.findViewById(R.id.rl_user_login);
		FontUtils.changeFonts(mViewGroup);

		// Instantiate the RequestQueue.
		mQueue = Volley.newRequestQueue(context, new HurlStack());

		// Must run after the view exists and before initData, because initData writes into the
		// widgets found here.
		findViewById();
		initData();
		return view;

	}

	@Override
	protected void loadViewLayout() {
	}

	@Override
	protected void findViewById() {
		et_login_username = (EditText) view
				.findViewById(R.id.et_login_username);
		et_login_password = (EditText) view
				.findViewById(R.id.et_login_password);
		bt_user_login_submit = (Button) view
				.findViewById(R.id.bt_user_login_submit);
		cb_save_pass = (CheckBox) view.findViewById(R.id.cb_save_pass);
		bt_user_login_find = (Button) view.findViewById(R.id.bt_user_login_find);

		et_find_input_phone_number = (EditText) view.findViewById(R.id.et_find_input_phone_number);
		bt_find_confirmation_code = (Button) view.findViewById(R.id.bt_find_confirmation_code);
		et_find_confirmation_code = (EditText) view.findViewById(R.id.et_find_confirmation_code);
		et_find_set_new_pwd = (EditText) view.findViewById(R.id.et_find_set_new_pwd);
		bt_find_submit = (Button) view.findViewById(R.id.bt_find_submit);
		
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.user_find_pass_layout);
	}

	@Override
	protected void initView() {
	}

	/**
	 * Fills the form from saved preferences. Empty saved values leave the fields as they are.
	 */
	private void initData() {
		String userName = sp.getString("username", "");
		String passWord = sp.getString("passWord", "");
		Boolean isSavePwd = sp.getBoolean("isSavePwd", false);
		if (!TextUtils.isEmpty(userName)) {
			et_login_username.setText(userName);
		}
		if (!TextUtils.isEmpty(passWord)) {
			et_login_password.setText(passWord);
		}

		if (isSavePwd) {
			cb_save_pass.setChecked(isSavePwd);
		}
		// Login counts as already done only when both uid and ck are non-empty. Each of the two
		// widgets gets its own id as its down-focus target, so pressing down stays on it and never
		// reaches the disabled button.
		if (!(TextUtils.isEmpty(mApplication.getUid())) && !TextUtils.isEmpty(mApplication.getCk())) {
			// 已登录时禁用登录按钮
			bt_user_login_submit.setText("您已成功登录");
			bt_user_login_submit.setClickable(false);
			bt_user_login_submit.setFocusable(false);
			cb_save_pass.setNextFocusDownId(R.id.cb_save_pass);
			bt_user_login_find.setNextFocusDownId(R.id.bt_user_login_find);
		}
	}

	@Override
	protected void setListener() {
		bt_user_login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = et_login_username.getText().toString();
				String passWord = et_login_password.getText().toString();
				// Both fields must be filled and the username must pass Utils.isMobileNumber
				// before a request is sent. A toast is shown for each failed check.
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)) {
					Utils.showToast(context, "用户名或密码不能为空",R.drawable.toast_err);
				} else if (!Utils.isMobileNumber(userName)) {
					Utils.showToast(context, "请输入正确的手机号码",R.drawable.toast_err);
				} else {
					// 提示用户正在登录.
					mHandler.obtainMessage(1001).sendToTarget();
					// The button is locked at once so a second press can't send a duplicate
					// request. A 1003 message or the error listener unlocks it. Only the MD5
					// result from Md5Encoder goes into the request, never the typed password.
					bt_user_login_submit.setClickable(false);
					String md5Password = Md5Encoder.encode(passWord);
					requestLogin(userName, md5Password, "login");
				}
			}
		});
		bt_find_confirmation_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is trimmed before the check. Success only changes the label; the
				// countdown starts when the server reply arrives.
				String number = et_find_input_phone_number.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Utils.showToast(context, "您还没有输入手机号码",R.drawable.toast_err);
				} else if (!Utils.isMobileNumber(number)) {
					Utils.showToast(context, "请输入正确的手机号码", R.drawable.toast_err);
				} else {
					bt_find_confirmation_code.setText("正在获取验证码");
					getConfirmationCode("sendsms", number);
				}
			}
		});
		bt_find_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String number = et_find_input_phone_number.getText().toString().trim();
				String code = et_find_confirmation_code.getText().toString().trim();
				String newPwd = et_find_set_new_pwd.getText().toString().trim();
				if (TextUtils.isEmpty(number) || TextUtils.isEmpty(code) || TextUtils.isEmpty(newPwd)) {
					Utils.showToast(context, "手机号、验证码或新密码不能为空", R.drawable.toast_err);
				} else {
					// The submit button stays locked until mFindSuccessListener or mErrorListener
					// runs.
					bt_find_submit.setClickable(false);
					bt_find_submit.setText("正在重置密码");
					newPwd = Md5Encoder.encode(newPwd);
					requestResetPassword("resetPwd", number, code, newPwd);
				}
			}
		});
		bt_user_login_find.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the typed username into the reset form's phone field, so the user need
				// not type it twice. Then it rotates from the login panel to the reset panel.
				String number = et_login_username.getText().toString().trim();
				if (!TextUtils.isEmpty(number)) {
					et_find_input_phone_number.setText(number);
				}
				String savedPwd = sp.getString("passWord", "");
				if (!TextUtils.isEmpty(savedPwd)) {
					getActivity().findViewById(R.id.iv_user_login)
							.setNextFocusRightId(R.id.et_find_input_phone_number);
				}
				applyRotation(relativeLayout1, relativeLayout2, 0, 90);
			}
		});
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 * @param requestUrl
	 */
	private void requestLogin(String username, String password,
			String requestUrl) {
		// The URL is Constant.USER_HEAD_URL followed by "login?uname=<user>&pwd=<md5>&" and
		// Constant.mParams. Username and hash are put in as they are, not URI-encoded.
		String params = requestUrl + "?uname=" + username + "&pwd=" + password
				+ "&" + Constant.mParams;
		Logger.d(TAG, "requestUrl = " + Constant.USER_HEAD_URL + requestUrl);
		StringRequest sr_login = new StringRequest(Request.Method.GET,
				Constant.USER_HEAD_URL + params, mSuccessListener,
				mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// NO_WRAP keeps the Base64 text on one line, since a line break inside the
				// Authorization header value would break the header.
				String base64 = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(),
						Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		// Tagging each request with this fragment lets onDetach cancel all of them with one
		// cancelAll(this).
		sr_login.setTag(this);
		mQueue.add(sr_login);
	}
	/**
	 *	获取验证码
	 * @param url
	 * @param number
	 */
	private void getConfirmationCode(String url, String number) {
		// type=2 and the number go straight into the query string. The reply goes to
		// mCodeSuccessListener.
		String params = url + "?type=2&mobile=" + number + "&" + Constant.mParams;
		
		StringRequest sr = new StringRequest(Request.Method.GET, Constant.USER_HEAD_URL + params, mCodeSuccessListener, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String base64 = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(),
						Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		sr.setTag(this);
		mQueue.add(sr);
	}
	/**
	 *	 重置密码
	 * @param url
	 * @param number
	 * @param code
	 * @param newPwd
	 */
	private void requestResetPassword(String url, String number, String code, String newPwd){
		// Mobile and code are URI-encoded here. The password is already an MD5 result from the
		// click handler.
		String params = url + "?mobile=" + Uri.encode(number) + "&code=" + Uri.encode(code) + "&pwd=" + newPwd + "&" + Constant.mParams;
		Logger.d(TAG, "reuqestReset=" + Constant.USER_HEAD_URL + url);
		StringRequest sr_reset = new StringRequest(Request.Method.GET, Constant.USER_HEAD_URL + params, mFindSuccessListener, mErrorListener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String base64 = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(),
						Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		sr_reset.setTag(this);
		mQueue.add(sr_reset);
	}
	
	/**
	 * 动画切换
	 * 
	 * @param sView
	 * @param eView
	 * @param start
	 * @param end
	 */
	private void applyRotation(View sView, View eView, float start, float end) {
		// The pivot is the middle of the outgoing panel. For example, a 600×400 view rotates
		// around (300, 200).
		final float centerX = sView.getWidth() / 2.0f;
		final float centerY = sView.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter The animation
		// listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 200.0f, true);
		rotation.setDuration(400);
		// The fill-after setting keeps the panel at its final angle until DisplayNextView hides
		// it. Without it the panel would snap back for one frame.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(sView, eView));
		sView.startAnimation(rotation);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The queue is started here and stopped in onStop, so requests are only sent while the
		// fragment is visible.
		if (mQueue != null) {
			mQueue.start();
		}
	}

	@Override
	public void onStop() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onStop();
	}

	@Override
	public void onDetach() {
		if (mQueue != null) {
			// Cancels outstanding requests so their listeners don't touch the widgets after
			// detach. Removing 1004 stops getActivity() from being used once the fragment has no
			// activity.
			mQueue.cancelAll(this);
		}
		mHandler.removeMessages(1004);
		super.onDetach();
	}

	@Override
	public void onResume() {
		// Runs on every resume. setOnClickListener replaces the earlier listener, so handlers
		// don't pile up.
		setListener();
		super.onResume();
	}
	/**
	 * This class listens for the end of the first half of the animation. It then
	 * posts a new action that effectively swaps the views when the container is
	 * rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private View sView = null;
		private View eView = null;

		public DisplayNextView(View sView, View eView) {
			this.sView = sView;
			this.eView = eView;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// While the panels swap, focus moves to the activity's iv_user_login view, so it never
			// stays on the panel being hidden.
			getActivity().findViewById(R.id.iv_user_login).requestFocus();
			// post runs the swap later on the view's message queue, after this callback returns.
			// The outgoing panel is hidden first.
			sView.post(new SwapViews(eView));
			sView.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private View eView = null;

		public SwapViews(View eView) {
			this.eView = eView;
		}

		public void run() {
			// The incoming panel is made visible and then turned with a -90 to 0 rotation about
			// its own middle. The decelerating interpolator makes the motion slow down as it ends,
			// the reverse of the accelerating first half.
			eView.setVisibility(View.VISIBLE);
			final float centerX = eView.getWidth() / 2.0f;
			final float centerY = eView.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX,
					centerY, 200.0f, false);

			rotation.setDuration(400);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			eView.startAnimation(rotation);
		}
	}


}
