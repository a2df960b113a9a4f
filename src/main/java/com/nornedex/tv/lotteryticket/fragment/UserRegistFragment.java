/*
 * Drives phone-number registration. The code button checks the number and sends a GET; on code 200
 * it locks the button and starts a 120-step countdown through mHandler. Submit checks the fields
 * and the agreement box, disables itself, and sends the MD5 of the password with the SMS code. A
 * successful reply stores uid and ck on mApplication, saves the typed credentials in sp and opens
 * an inviter dialog. Either dialog button leads, possibly after an inviter request, to message
 * 1005, which opens the screen chosen by the host activity's type and finishes the activity. All
 * requests share one error listener and are tagged with this fragment, so onDetach can cancel
 * them.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.MyLotteryDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Relies on BaseFragment for context, sp, mApplication and the findViewById and setListener hooks
 * that onCreateView calls.
 */
public class UserRegistFragment extends BaseFragment
{

    /**
     * Kept across onCreateView calls, so later calls reuse the inflated layout instead of
     * inflating again.
     */
    private View view;

    /**
     * Created anew on each onCreateView call, then started and stopped with the fragment in
     * onStart and onStop.
     */
    private RequestQueue mQueue;
    private EditText et_regist_username;
    private EditText et_regist_password;
    private Button bt_regist_get_confirmation_code;
    private EditText et_confirmation_code;
    private Button bt_user_regist_submit;
    private CheckBox cb_protocol;
    private TextView tv_user_regist_protocol;

    private String TAG = "UserRegistFragment";

    /**
     * Bound to the looper of the thread that builds the fragment, it turns listener events into UI
     * updates by code: 1001 is a countdown tick, 1002 a pending submit, 1003 a completed
     * registration, 1004 a failure, and 1005 leaves the screen.
     */
    private Handler mHandler = new Handler()
    {

	// Seconds left in the countdown, kept on the handler so it survives from tick to tick.
	int i = 120;

	public void handleMessage(Message msg)
	{
	    switch (msg.what)
	    {
	    case 1001:
		Log.d("devuser", "开始时间倒计时");
		// For example, the first tick shows 120 and leaves 119, and the tick that shows 1 leaves
		// 0. The next tick, about 120 seconds after the first, resets the counter and makes the
		// button clickable again.
		if (i <= 0)
		{
		    i = 120;
		    bt_regist_get_confirmation_code.setClickable(true);
		    bt_regist_get_confirmation_code.setText(R.string.get_code);
		} else
		{
		    bt_regist_get_confirmation_code.setText(i + "秒后可再试");
		    i--;
		    // 每隔1000毫秒去刷新时间
		    sendEmptyMessageDelayed(1001, 1000);
		}
		break;
	    case 1002:
		Log.d("devuser", "开始请求注册");
		bt_user_regist_submit.setText("正在请求服务");
		break;
	    case 1003:
		Log.d("devuser", "注册并成功登录");
		bt_user_regist_submit.setClickable(true);
		bt_user_regist_submit.setText("注册并成功登录");
		break;
	    case 1004:
		Log.d("devuser", "请求服务失败");
		bt_user_regist_submit.setClickable(true);
		bt_user_regist_submit.setText("请求服务失败");
		break;
	    case 1005:
		// Reached only through the inviter dialog, one second after a button press or an inviter
		// reply. The cast assumes the host is UserCenterAcivity, and a type matching neither
		// constant just finishes the activity.
		getActivity()
			.findViewById(R.id.iv_user_regist).requestFocus();
		if (((UserCenterAcivity) getActivity()).type == Constant.FROM_MYACOOUNT)
		{
		    Intent i = new Intent(getActivity(),
			    AcoountCenterActivity.class);
		    startActivity(i);
		} else if (((UserCenterAcivity) getActivity()).type == Constant.FROM_MYLOTTERY)
		{
		    Intent i = new Intent(getActivity(), MyLotteryActivity.class);
		    startActivity(i);
		}
		getActivity().finish();

	    default:
		break;
	    }
	};
    };

    /**
     * Only code 200 locks the button and starts the countdown. Any other code just changes the
     * text, and a body that is not JSON is only printed, so in both cases the button stays
     * clickable.
     */
    private Response.Listener<String> mCodeSuccessListener = new Response.Listener<String>()
    {
	@Override
	public void onResponse(String response)
	{
	    try
	    {
		JSONObject jo = new JSONObject(response);
		String code = jo.optString("code");
		Log.d("devuser", "获取到验证码服务反馈数据 code=" + code);
		if ("200".equals(code))
		{
		    bt_regist_get_confirmation_code.setClickable(false);
		    mHandler.obtainMessage(1001).sendToTarget();
		} else
		{
		    bt_regist_get_confirmation_code.setText("获取失败请重试");
		}
	    } catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
    };

    /**
     * Code 200 with a list object completes registration. A missing list, another code (shown with
     * the server's reason) or unparsable JSON all send 1004, which makes submit clickable again.
     */
    private Response.Listener<String> mRegistSuccessListener = new Response.Listener<String>()
    {
	@Override
	public void onResponse(String response)
	{
	    try
	    {
		JSONObject jo = new JSONObject(response);
		String code = jo.optString("code");
		Log.d("devuser", "注册服务反馈数据 code=" + code);
		if ("200".equals(code))
		{
		    JSONObject mJo = jo.optJSONObject("list");
		    if (mJo != null)
		    {
			String uid = mJo.optString("uid");
			String ck = mJo.optString("ck");
			// Stored here so the inviter request in showDialog can read them back from
			// mApplication.
			mApplication.setUid(uid);
			mApplication.setCk(ck);

			// 记住注册时输入的用户名和密码
			sp.edit()
				.putString("username",
					et_regist_username.getText().toString())
				.putString(
					"passWord",
					et_regist_password.getText().toString())
				.putBoolean("isSavePwd", false).commit();
			Log.d("devuser", "uid is " + uid);
			// Leaving the screen does not happen here; it waits for a button in this dialog, which
			// leads to message 1005.
			showDialog();	
			mHandler.obtainMessage(1003).sendToTarget();

		    } else
		    {
			mHandler.obtainMessage(1004).sendToTarget();
		    }
		} else
		{
		    String reason = jo.optString("reason");
		    Utils.showToast(context, reason, R.drawable.toast_err);
		    mHandler.obtainMessage(1004).sendToTarget();
		}
	    } catch (Exception e)
	    {
		e.printStackTrace();
		mHandler.obtainMessage(1004).sendToTarget();
	    }
	}
    };

    /**
     * Success and failure codes both queue 1005 one second later; only a body that fails to parse
     * skips it.
     */
    private Response.Listener<String> mInviterSuccessListener = new Response.Listener<String>()
    {

	@Override
	public void onResponse(String response)
	{
	    try
	    {
		JSONObject jo = new JSONObject(response);
		String code = jo.optString("code");
		if ("200".equals(code))
		{
		    Utils.showToast(context, "邀请人登记成功",
			    0);
		} else
		{
		    String reason = jo.optString("reason");
		    Utils.showToast(context, reason, R.drawable.toast_err);
		}

		mHandler.sendEmptyMessageDelayed(1005, 1000);
	    } catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
    };

    /**
     * Shared by all three requests. A timeout or other error shows a toast, while an
     * AuthFailureError is only logged.
     */
    private Response.ErrorListener mErrorListener = new Response.ErrorListener()
    {
	@Override
	public void onErrorResponse(VolleyError error)
	{
	    Log.d("devuser", "服务器响应失败");
	    // only a registration in flight leaves the submit button unclickable
	    if (!bt_user_regist_submit.isClickable())
		mHandler.obtainMessage(1004).sendToTarget();
	    if (error instanceof TimeoutError)
	    {
		Logger.e(TAG, "请求超时");
		Utils.showToast(context, R.string.server_overtime,
			R.drawable.toast_err);
	    } else if (error instanceof AuthFailureError)
	    {
		Logger.e(TAG, "AuthFailureError=" + error.toString());
	    } else
	    {
		Utils.showToast(context, R.string.server_error,
			R.drawable.toast_err);
	    }
	}
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState)
    {
	// With no container, no view is made, and findViewById and setListener are not run.
	if (container == null)
	{
	    return null;
	}
	if (null == view)
	{
	    view = inflater.inflate(R.layout.user_regist, container, false);
	}
	RelativeLayout mGroup = (RelativeLayout) view
		.findViewById(R.id.rl_user_regist);
	// 修改字体
	FontUtils.changeFonts(mGroup);
	// A new queue on each call; the request methods add to whichever queue is current.
	mQueue = Volley.newRequestQueue(context, new HurlStack());
	// Must run after view is set, because setListener uses the fields that findViewById fills from
	// it.
	findViewById();
	setListener();
	return view;
    }

    @Override
    public void onStart()
    {
	super.onStart();
	// mQueue is null until onCreateView has run, hence the check here and in onStop.
	if (mQueue != null)
	    mQueue.start();
    }

    @Override
    public void onStop()
    {
	// Stopping halts the queue's dispatchers; requests already added wait until onStart restarts
	// it.
	if (mQueue != null)
	    mQueue.stop();
	super.onStop();
    }

    @Override
    public void onDetach()
    {
	if (null != mQueue)
	{
	    // Matches the setTag(this) on every request, so replies still pending are not delivered
	    // after detach.
	    mQueue.cancelAll(this);
	}
	// Drops a pending 1005 so it cannot call getActivity() after detach, when that returns null.
	mHandler.removeMessages(1005);
	super.onDetach();
    }

    @Override
    protected void initView()
    {

    }

    @Override
    protected void loadViewLayout()
    {

    }

    @Override
    protected void findViewById()
    {
	et_regist_username = (EditText) view
		.findViewById(R.id.et_regist_username);
	et_regist_password = (EditText) view
		.findViewById(R.id.et_regist_password);

	bt_regist_get_confirmation_code = (Button) view
		.findViewById(R.id.bt_regist_get_confirmation_code);

	et_confirmation_code = (EditText) view
		.findViewById(R.id.et_confirmation_code);
	bt_user_regist_submit = (Button) view
		.findViewById(R.id.bt_user_regist_submit);

	cb_protocol = (CheckBox) view.findViewById(R.id.cb_protocol);
	tv_user_regist_protocol = (TextView) view
		.findViewById(R.id.tv_user_regist_protocol);

    }

    @Override
    protected void setListener()
    {
	// Checks run in order: an empty number first, then Utils.isMobileNumber; only a number passing
	// both is sent.
	bt_regist_get_confirmation_code.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View arg0)
	    {
		// 1,先判断手机号码，是否为空
		// 2,如果为空提示输入手机号码
		// 3,如果不为空，就发送获取验证码请求

		String number = et_regist_username.getText().toString().trim();

		if (TextUtils.isEmpty(number))
		{
		    Utils.showToast(context, "您还没有输入手机号码",
			    R.drawable.toast_err);
		} else
		{
		    if (!Utils.isMobileNumber(number))
		    {
			Utils.showToast(context, "请输入正确的手机号码",
				R.drawable.toast_err);
		    } else
		    {

			Log.d("devuser", "开始获取验证码");
			bt_regist_get_confirmation_code.setText("正在获取验证码");
			getConfirmationCode("sendsms", number);
		    }

		}
	    }
	});

	bt_user_regist_submit.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View arg0)
	    {
		// 1,用户名不能为空
		// 2,密码不能为空
		// 3,验证码不能为空
		// 4,需同意用户协议

		String userName = et_regist_username.getText().toString().trim();
		String passWord = et_regist_password.getText().toString().trim();
		String code = et_confirmation_code.getText().toString().trim();
		Boolean isCheck = cb_protocol.isChecked();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord)
			|| TextUtils.isEmpty(code))
		{
		    Utils.showToast(context, "用户名、密码或验证码不能为空",
			    R.drawable.toast_err);

		} else
		{
		    if (!Utils.isMobileNumber(userName))
		    {
			Utils.showToast(context, "请输入正确的手机号码",
				R.drawable.toast_err);
		    } else
		    {
			if (!isCheck)
			{
			    Utils.showToast(context, "请同意以下相关协议后再注册",
				    R.drawable.toast_err);
			} else
			{
			    // 1002 only changes the button text. The setClickable(false) right after it marks
			    // a registration in flight for mErrorListener, and 1003 or 1004 undoes it.
			    mHandler.obtainMessage(1002).sendToTarget();
			    bt_user_regist_submit.setClickable(false);
			    // Only the MD5 of the trimmed password is sent, while mRegistSuccessListener
			    // stores the field's own text in sp.
			    String md5Password = Md5Encoder.encode(passWord);
			    requestRegist("reg", userName, md5Password, code);
			}

		    }

		}
	    }
	});

	tv_user_regist_protocol.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		// The scrolling movement method lets long text scroll inside tv_help_pay within the
		// dialog.
		MyLotteryDialog.Builder builder = new MyLotteryDialog.Builder(context);
		View mView = View.inflate(context, R.layout.help_pay_tv, null);
		TextView tv_help_pay = (TextView) mView
			.findViewById(R.id.tv_help_pay);
		tv_help_pay.setMovementMethod(ScrollingMovementMethod
			.getInstance());
		builder.setContentView(mView);
		builder.create().show();
	    }
	});

    }

    // 获取验证码
    private void getConfirmationCode(String url, String number)
    {

	// Gives, for example, sendsms?type=1&mobile=<number>&<Constant.mParams> after USER_HEAD_URL;
	// type is always 1 here.
	String params = url + "?type=" + 1 + "&mobile=" + number + "&"
		+ Constant.mParams;
	Logger.d(TAG, "获取验证码：" + Constant.USER_HEAD_URL + params);
	StringRequest sr = new StringRequest(Request.Method.GET,
		Constant.USER_HEAD_URL + params, mCodeSuccessListener,
		mErrorListener)
	{

	    // Each of the three requests sends the same Basic Authorization header: a fixed credential
	    // string, Base64-encoded without line wraps.
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError
	    {
		HashMap<String, String> headers = new HashMap<String, String>();
		String base64 = new String(Base64.encode("API_USER:API_PASSWORD".getBytes(),
			Base64.NO_WRAP));
		headers.put("Authorization", "Basic " + base64);
		return headers;
	    }
	};
	// The tag lets onDetach cancel this request with cancelAll(this).
	sr.setTag(this);
	mQueue.add(sr);
    }

    // 注册
    private void requestRegist(String url, String number, String pwd, String code)
    {
	// The query carries mobile, code and the MD5 pwd, followed by the shared Constant.mParams.
	String params = url + "?mobile=" + number + "&code=" + code + "&pwd="
		+ pwd + "&" + Constant.mParams;
	// Only the endpoint name is logged, not the query that holds the hashed password.
	Logger.d(TAG, "注册：" + Constant.USER_HEAD_URL + url);
	StringRequest sr = new StringRequest(Request.Method.GET,
		Constant.USER_HEAD_URL + params, mRegistSuccessListener,
		mErrorListener)
	{
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError
	    {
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

    // 邀请人请求
    private void requestInviter(String number, String uid, String ck)
    {

	// Unlike the other two, this request goes to USER_INVITER and the query starts with ?. It
	// sends the new account's uid and ck with the inviter's number.
	String params = "?user_id=" + uid + "&invite_mobile=" + number + "&ck="
		+ ck + "&" + Constant.mParams;
	Logger.d(TAG, "推荐人：" + Constant.USER_INVITER);

	StringRequest sr = new StringRequest(Request.Method.GET,
		Constant.USER_INVITER + params, mInviterSuccessListener,
		mErrorListener)
	{
	    @Override
	    public Map<String, String> getHeaders() throws AuthFailureError
	    {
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
     * Called only after a successful registration. Both buttons dismiss the dialog and end in
     * message 1005: directly on cancel, or through mInviterSuccessListener on OK.
     */
    private void showDialog()
    {
	View view = View.inflate(context, R.layout.dialog_input, null);
	final Dialog mDialog = new Dialog(context, R.style.processDialog);
	mDialog.setContentView(view);
	mDialog.show();

	final EditText et_dialog_input_center = (EditText) view.findViewById(R.id.et_dialog_input_center);
	Button bt_dialog_input_ok = (Button) view
		.findViewById(R.id.bt_dialog_input_ok);
	Button bt_dialog_input_cancel = (Button) view
		.findViewById(R.id.bt_dialog_input_cancel);

	bt_dialog_input_ok.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// An empty inviter number is still sent, and the server's reply decides which toast
		// appears.
		String inviterNumber = et_dialog_input_center.getText().toString()
			.trim();
		requestInviter(inviterNumber, mApplication.getUid(),
			mApplication.getCk());
		mDialog.dismiss();
	    }
	});
	bt_dialog_input_cancel.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		
		// Uses the same one-second delay as the inviter reply before leaving the screen.
		mHandler.sendEmptyMessageDelayed(1005, 1000);
		mDialog.dismiss();
	    }
	});

    }
}
