/*
 * Runs the account-center screen: it shows the user's bean balance, a tabbed list of income or
 * spending records, and dialogs for daily sign-in and daily tasks. All server calls go through
 * requestServer, which queues authenticated GET requests on one Volley queue tagged with this
 * activity, and each caller handles the reply in its own listener. The uid and ck read in onCreate
 * decide whether any request is sent; without them the user is sent to the login screen. The
 * isLoginResult, balance and everydayMessions fields are shared between the button handlers, the
 * response listeners and the dialog adapters.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.adapter.MyLottoEverydayMessionAdapter;
import com.nornedex.tv.lotteryticket.adapter.MyLottoUserDetailAdapter;
import com.nornedex.tv.lotteryticket.bean.EverydayMession;
import com.nornedex.tv.lotteryticket.bean.EverydayMessionInfo;
import com.nornedex.tv.lotteryticket.bean.UserDetail;
import com.nornedex.tv.lotteryticket.bean.UserDetailBottom;
import com.nornedex.tv.lotteryticket.bean.UserDetailBottomInfo;
import com.nornedex.tv.lotteryticket.bean.UserDetailInfo;
import com.nornedex.tv.lotteryticket.controlview.EverydayMessionListener;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.MyLotteryDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */
public class AcoountCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "AcoountCenterActivity";
	private RadioGroup title_group;
	public RadioButton rb_zhichu_order;
	public RadioButton rb_shouru_order;
	public RadioButton rb_all_order;
	private ListView lv_mylottery_list;
	/**
	 * Shared by every request. It is stopped in onStop, started again in onResume and emptied of
	 * this activity's requests in onDestroy.
	 */
	public RequestQueue mQueue;
	private TextView no_data;
	/**
	 * Filled only when the launching intent has isfrom == 1; otherwise it stays 0.
	 */
	private int moneny;
	private MyLottoUserDetailAdapter mytransAdapter = null;
	private MyLottoEverydayMessionAdapter myEverydayMessionAdapter = null;

	private TextView tv_user_from;
	private String uid;
	private String ck;
	private Button go_sign_in;
	private Button go_jobs;
	private Button go_exchange;
	private Button go_rankings;
	private Dialog mGoDialog;
	private TextView tv_user_ub;
	private TextView message;
	private TextView userIn;
	private TextView userOut;
	/**
	 * Null until the first successful info reply, so String.valueOf(balance) yields "null" before
	 * then.
	 */
	private Double balance;
	private ListView everyday_mession_list;
	/**
	 * Task list from the last task query. goEveyDayTask updates it by adapter position, so it must
	 * match the adapter's current data.
	 */
	private List<EverydayMession> everydayMessions;
	/**
	 * Turns true only when a server reply succeeds (info stat present, or sign-in code 200). The
	 * four action buttons check it.
	 */
	private Boolean isLoginResult = false;
	private TextView no_data_everyday;
	private EverydayMessionListener everydayMessionListener;
	/**
	 * Task dialog from showEveyDayDailog. onResume and goEveyDaySignIn check whether it is showing
	 * in order to rebuild or refresh it.
	 */
	private Dialog everydayDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_center);
		// username must be read before initView, because findViewById uses it to start the
		// location lookup.
		username = sp.getString("username", "");
		uid = mApplication.getUid();
		ck = mApplication.getCk();
		Logger.d(TAG, "username=" + username + "--user_id=" + uid + "--ck="
				+ ck);
		// Order matters: initData uses list views that initView finds, and both use the uid and ck
		// read just above.
		initView();
		initData();
		initIntent();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Works because requestServer tags every request with this activity; untagged requests
			// would not be cancelled.
			mQueue.cancelAll(this);
		}
		Logger.d(TAG, "MyAcoountActivity...onDestroy");
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Pending requests are held while stopped and go out again once onResume calls
			// start().
			mQueue.stop();
		}
		Logger.d(TAG, "MyAcoountActivity...onStop");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mQueue != null) {
			mQueue.start();
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Coming back with the task dialog still open (for example from a screen opened by
		// goAllMession) closes it and opens a fresh one, so task states are reloaded, then
		// refreshes the balance.
		if(myEverydayMessionAdapter !=null && everydayDialog != null && everydayDialog.isShowing()){
			everydayDialog.dismiss();
			showEveyDayDailog(Constant.EVERYDAYMESSION);
			initUserInfoData();
		} 
		Logger.d(TAG, "MyAcoountActivity...onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		Logger.d(TAG, "MyAcoountActivity...onPause");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	private void initIntent() {
		Intent intent = getIntent();
		// Any other isfrom value, or a missing extra (default 0), leaves moneny at 0.
		if (intent.getIntExtra("isfrom", 0) == 1) {
			moneny = intent.getIntExtra("moneny", 0);
		}
	}

	protected void loadViewLayout() {
		mQueue = Volley.newRequestQueue(this, new HurlStack());
		FontUtils.changeFonts((LinearLayout) findViewById(R.id.acoount_center_main));
	}
	protected void findViewById() {
		title_group = (RadioGroup) findViewById(R.id.title_group_acoount_center);
		rb_zhichu_order = (RadioButton) findViewById(R.id.rb_zhichu_order);
		rb_shouru_order = (RadioButton) findViewById(R.id.rb_shouru_order);
		rb_all_order = (RadioButton) findViewById(R.id.rb_all_order);
		no_data = (TextView) findViewById(R.id.no_data);
		lv_mylottery_list = (ListView) findViewById(R.id.mylottery_list);

		go_sign_in = (Button) findViewById(R.id.go_sign_in);
		go_jobs = (Button) findViewById(R.id.go_jobs);
		go_exchange = (Button) findViewById(R.id.go_exchange);
		go_rankings = (Button) findViewById(R.id.go_rankings);
		tv_user_from = (TextView) findViewById(R.id.tv_user_from);
		tv_user_ub = (TextView) findViewById(R.id.tv_user_ub);
		message = (TextView) findViewById(R.id.message);
		userIn = (TextView) findViewById(R.id.wintext);
		userOut = (TextView) findViewById(R.id.losetext);

		// The location lookup runs off the main thread. onPostExecute then writes the greeting
		// with the result and the value that Utils.getMobile4 returns.
		if (!TextUtils.isEmpty(username)) {
			final String mobile = Utils.getMobile4(username);
			new AsyncTask<String, Void, String>() {

				@Override
				protected String doInBackground(String... params) {
					String from = Utils.getRemoteInfo(username);
					return from;
				}

				@Override
				protected void onPostExecute(String result) {
					tv_user_from.setText("欢迎您!"+"来自" + result + "的用户"+mobile);
				}

			}.execute(new String[] { username });
		}
	}

	private void initData() {
		lv_mylottery_list.setNextFocusUpId(R.id.rb_zhichu_order);// 初始化焦点在支出页面
		initUserInfoData();
	}

	protected void setListener() {

		// Tabs switch on focus gain, not on click, so moving focus across the radio group reloads
		// the list.
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					// Each case checks its tab, points the list's up-focus at it so moving up from
					// the list returns to the active tab, shows or hides the income and spending
					// columns, and asks for that tab's records.
					if (hasFocus) {
						switch (v.getId()) {
						case R.id.rb_shouru_order:
							rb_shouru_order.setChecked(true);
							lv_mylottery_list
									.setNextFocusUpId(R.id.rb_shouru_order);
							userIn.setVisibility(View.VISIBLE);
							userOut.setVisibility(View.GONE);
							initUserTransData(Constant.ACOOUNTCENTER_TRANS_SR,
									Constant.USER_IN);
							break;
						case R.id.rb_zhichu_order:
							rb_zhichu_order.setChecked(true);
							lv_mylottery_list
									.setNextFocusUpId(R.id.rb_zhichu_order);
							userIn.setVisibility(View.GONE);
							userOut.setVisibility(View.VISIBLE);
							initUserTransData(Constant.ACOOUNTCENTER_TRANS_ZC,
									Constant.USER_OUT);
							break;
						case R.id.rb_all_order:
							rb_all_order.setChecked(true);
							lv_mylottery_list
									.setNextFocusUpId(R.id.rb_all_order);
							userIn.setVisibility(View.VISIBLE);
							userOut.setVisibility(View.VISIBLE);
							initUserTransData(Constant.ACOOUNTCENTER_TRANS_ALL,
									Constant.USER_ALL);
							break;
						default:
							break;
						}

					}
				}
			});
		}

		// 签到
		go_sign_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four buttons share this gate. Until an info or sign-in reply has succeeded,
				// they only show a toast.
				if (isLoginResult) {
					goEveyDaySignIn(Constant.USER_TASK_QD);
				} else {
					Utils.showToast(AcoountCenterActivity.this, "请先登录!",
							R.drawable.toast_smile);
				}
			}
		});
		// 任务
		go_jobs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoginResult) {
					showEveyDayDailog(Constant.EVERYDAYMESSION);
				} else {
					Utils.showToast(AcoountCenterActivity.this, "请先登录!",
							R.drawable.toast_smile);
				}
			}
		});
		// 排名
		go_rankings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoginResult) {
					Intent mIntent = new Intent(AcoountCenterActivity.this,
							BrowserActivity.class);
					// The ranking page gets the current ck and uid from mApplication in its query
					// string, not the copies held in fields.
					mIntent.putExtra("url",
							"http://online.lottery.example/youlecai_test/tc/youledou/level.html?"
									+ "ck=" + mApplication.getCk() + "&uid="
									+ mApplication.getUid());
					startActivity(mIntent);
				} else {
					Utils.showToast(AcoountCenterActivity.this, "请先登录!",
							R.drawable.toast_smile);
				}
			}
		});
		// 兑换
		go_exchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLoginResult) {
					Intent mIntent = new Intent(AcoountCenterActivity.this,
							BrowserActivity.class);
					// Sends the cached balance, which is the value from the last info reply.
					mIntent.putExtra("url",
							"http://online.lottery.example/youlecai_test/tc/youledou/exchange.html?balance="
									+ String.valueOf(balance));
					startActivity(mIntent);
				} else {
					Utils.showToast(AcoountCenterActivity.this, "请先登录!",
							R.drawable.toast_smile);
				}
			}
		});
	}


	//查询每日任务
	public void goEveryDayMession(View mView) {
		// 初始化每日任务
		everyday_mession_list = (ListView) mView
				.findViewById(R.id.everyday_mession_list);
		no_data_everyday = (TextView) mView.findViewById(R.id.no_data_everyday);
		// Without ck or uid nothing is requested, so the dialog's list and its empty-state view
		// stay as the layout defines them.
		if (!TextUtils.isEmpty(ck) && !TextUtils.isEmpty(uid)) {
			String url = Constant.ACOOUNTCENTER_MESSION + "user_id=" + uid
					+ "&ck=" + ck;
			Logger.d(TAG, url);
			requestServer(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						Gson mgson = new Gson();
						EverydayMessionInfo everydayMessionInfo = mgson
								.fromJson(response, EverydayMessionInfo.class);
						// Connects adapter callbacks back to this activity: a per-row action goes
						// to goEveyDayTask with its list position, and a "go do it" action goes to
						// goAllMession.
						everydayMessionListener = new EverydayMessionListener() {
							@Override
							public void onEverydayMessionTask(int taskId,
									int position) {
								goEveyDayTask(taskId, position);
							}
							@Override
							public void onAllMessionTask(int taskId) {
								goAllMession(taskId);
							}
						};
						// The code is compared as the string "200". Any other code shows a toast
						// and the empty state.
						if (everydayMessionInfo.getCode().equals("200")) {
							everydayMessions = everydayMessionInfo.getList();
							// A null or empty task list shows the empty-state view in place of the
							// list.
							if (everydayMessions != null
									&& everydayMessions.size() > 0) {
								everyday_mession_list.setVisibility(View.VISIBLE);
								no_data_everyday.setVisibility(View.GONE);
								myEverydayMessionAdapter = new MyLottoEverydayMessionAdapter(
										AcoountCenterActivity.this,
										everydayMessions,
										everydayMessionListener);
								everyday_mession_list.setAdapter(myEverydayMessionAdapter);
								everyday_mession_list.setItemsCanFocus(true);
							} else {
								everyday_mession_list.setVisibility(View.GONE);
								no_data_everyday.setVisibility(View.VISIBLE);

							}
						} else {
							Utils.showToast(AcoountCenterActivity.this,
									R.string.no_data, R.drawable.toast_err);
							everyday_mession_list.setVisibility(View.GONE);
							no_data_everyday.setVisibility(View.VISIBLE);
						}
					} else {
						everyday_mession_list.setVisibility(View.GONE);
						no_data_everyday.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}
	
	//显示每日任务
	public void showEveyDayDailog(int messionType) {
		// A new dialog and view are built on every call. The task query fills the view
		// asynchronously, after the dialog is already shown.
		MyLotteryDialog.Builder builder = new MyLotteryDialog.Builder(context);
		View mView = View.inflate(context, R.layout.everyday_mession, null);
		if (messionType == Constant.EVERYDAYMESSION) {
			// Only EVERYDAYMESSION loads tasks; any other type shows the bare layout.
			goEveryDayMession(mView);
		}
		builder.setContentView(mView);
		everydayDialog = builder.create();
		everydayDialog.show();
	}
	

	// 每日任务去完成
	public void goEveyDayTask(int task_id, final int position) {
		// The progress dialog is closed either in the success listener or by the shared error
		// listener.
		Utils.createMyProgressDialog(this, "签到路上！请稍后...");
		if (!TextUtils.isEmpty(ck) && !TextUtils.isEmpty(uid)) {
			String requestUrl = Constant.ACOOUNTCENTER_SIGN_IN + "user_id="
					+ uid + "&ck=" + ck + "&task_id=" + task_id;
			Logger.d(TAG, "requestUrl=" + requestUrl);
			requestServer(requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Utils.CancelProgressDialog();
					//在任务完成后 刷新 U乐豆
					initUserInfoData();
					// The balance refresh above runs whatever the result code is. A JSON parse
					// failure is only printed, so no toast is shown.
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.optInt("code") == 200) {
							// On success the row at position gets status 2 and the adapter is told
							// to redraw from the same list.
							everydayMessions.get(position).setStatus(2);
							myEverydayMessionAdapter
									.notifyDatas(everydayMessions);
						} else {
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			});
		} else {
			// Not logged in: close the task dialog if it is open and send the user to the login
			// screen, telling it where the user came from.
			Utils.CancelProgressDialog();
			if (everydayDialog != null && everydayDialog.isShowing()) {
				everydayDialog.dismiss();
			}
			Utils.showToast(this, "您还未登录，请先登录！", R.drawable.toast_smile);
			Bundle b = new Bundle();
			b.putInt("FROM", Constant.FROM_MYACOOUNT);
			openActivity(UserCenterAcivity.class, b);
		}
	}

	// 签到去完成
	public void goEveyDaySignIn(int task_id) {
		// Shares the sign-in endpoint with goEveyDayTask; only the task_id differs.
		Utils.createMyProgressDialog(this, "签到路上！请稍后...");
		if (!TextUtils.isEmpty(ck) && !TextUtils.isEmpty(uid)) {
			String requestUrl = Constant.ACOOUNTCENTER_SIGN_IN + "user_id="
					+ uid + "&ck=" + ck + "&task_id=" + task_id;
			Logger.d(TAG, "requestUrl=" + requestUrl);
			requestServer(requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Utils.CancelProgressDialog();
					// The balance and the full record list refresh on every reply, even failed
					// ones, because the sign-in may have changed both.
					initUserInfoData();
					initUserTransData(Constant.ACOOUNTCENTER_TRANS_ALL, Constant.USER_ALL);
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.optInt("code") == 200) {
							Utils.showToast(AcoountCenterActivity.this,
									R.string.eveydaysignin_succ,
									R.drawable.toast_smile);
							// getJSONObject throws if "data" is missing. The catch below then
							// skips the result dialog, but the success toast has already been
							// shown.
							JSONObject data = jo.getJSONObject("data");
							isLoginResult = true;
							String today = data.optString("addMoney");
							String days = data.optString("days");
							String nextMoney = data.optString("nextMoney");
							showEveyday(today, nextMoney, days);
						} else {
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Runs right after queuing, without waiting for the reply. goEveryDayMession finds the
			// list by id in the open dialog's decor view and reloads it.
			if(everydayDialog != null && everydayDialog.isShowing()){

				goEveryDayMession(everydayDialog.getWindow().getDecorView());
			}
			// Moves the tab state to "all" at once, which matches the record list that the reply
			// listener will load.
			rb_all_order.setChecked(true);
			lv_mylottery_list
					.setNextFocusUpId(R.id.rb_all_order);
			userIn.setVisibility(View.VISIBLE);
			userOut.setVisibility(View.VISIBLE);
			
		} else {
			Utils.CancelProgressDialog();
			if (everydayDialog != null && everydayDialog.isShowing()) {
				everydayDialog.dismiss();
			}
			Utils.showToast(this, "您还未登录，请先登录！", R.drawable.toast_smile);
			Bundle b = new Bundle();
			b.putInt("FROM", Constant.FROM_MYACOOUNT);
			openActivity(UserCenterAcivity.class, b);
		}
	}

	// 全部去完成
	public void goAllMession(final int task_id) {
		Utils.createMyProgressDialog(this, "做任务路上！请稍后...");
		Intent intent = new Intent();
		// Maps a task id to a game screen and its TYPE extra. For example, 1005 opens
		// BasketballActivity with TYPE 1, and every id from 1011 to 1022 opens TicketLobbyActivity
		// with TYPE 1.
		if (task_id == 1002) {
			intent.setClass(this, FootballActivity.class);
			intent.putExtra("TYPE", 0);
		} else if (task_id == 1003) {
			intent.setClass(this, FootballActivity.class);
			intent.putExtra("TYPE", 1);
		} else if (task_id == 1004) {
			intent.setClass(this, BasketballActivity.class);
			intent.putExtra("TYPE", 0);
		} else if (task_id == 1005) {
			intent.setClass(this, BasketballActivity.class);
			intent.putExtra("TYPE", 1);
		} else if (task_id == 1006) {
			intent.setClass(this, FootballActivity.class);
			intent.putExtra("TYPE", 2);
		} else if (task_id == 1007) {
			intent.setClass(this, FootballActivity.class);
			intent.putExtra("TYPE", 3);
		} else if (task_id == 1008) {
			intent.setClass(this, BasketballActivity.class);
			intent.putExtra("TYPE", 2);
		} else if (task_id >= 1011
				&& task_id <= 1022) {
			intent.setClass(this, TicketLobbyActivity.class);
			intent.putExtra("TYPE", 1);
		}
		// The progress dialog opened above is closed here in the same call, since no network work
		// happens.
		Utils.CancelProgressDialog();
		// Other task ids have no game screen to open.
		if (intent.getComponent() != null) {
			startActivityForResult(intent, 9898);
		}
	}

	// 获取U乐豆信息
	public void initUserInfoData() {
		// Called from onCreate, onResume, and both task-completion listeners, so the balance label
		// is refreshed after each of them.
		Utils.createMyProgressDialog(this, "获取用户信息，请稍后...");
		if (!TextUtils.isEmpty(ck) && !TextUtils.isEmpty(uid)) {
			String url2 = Constant.ACOOUNTCENTER_INFO + "user_id=" + uid
					+ "&ck=" + ck;
			Logger.d(TAG, "url2=" + url2);
			requestServer(url2, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						Gson mgson = new Gson();
						UserDetailBottomInfo userDetailBottomInfo = mgson
								.fromJson(response, UserDetailBottomInfo.class);
						if (userDetailBottomInfo != null) {
							UserDetailBottom userDetailBottom = userDetailBottomInfo
									.getStat();
							if (userDetailBottom != null) {
								balance = userDetailBottom.getBalance();
								isLoginResult = true;
								message.setText("总U乐豆：" + String.valueOf(balance)
										+ " 消耗U乐豆：" + userDetailBottom.getConsume()
										+ " 获得U乐豆：" + userDetailBottom.getAdd()
										+ " 中奖U乐豆："
										+ userDetailBottom.getPrize());
								tv_user_ub.setText("U乐豆："
										+ String.valueOf(balance));
							} else {
								lv_mylottery_list.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}
						} else {
							Utils.showToast(AcoountCenterActivity.this,
									"您好，没有数据", R.drawable.toast_err);
							lv_mylottery_list.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					} else {
						lv_mylottery_list.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
			});
			// Runs as soon as the request is queued; it does not wait for the reply.
			Utils.CancelProgressDialog();
		} else {
			// Missing credentials: toast, then open the login screen with FROM set to
			// FROM_MYACOOUNT.
			Utils.CancelProgressDialog();
			Utils.showToast(this, "您还未登录，请先登录！", R.drawable.toast_smile);
			Bundle b = new Bundle();
			b.putInt("FROM", Constant.FROM_MYACOOUNT);
			openActivity(UserCenterAcivity.class, b);
		}
	}

	public void initUserTransData(String url, final int userDetailType) {
		if (!TextUtils.isEmpty(ck) && !TextUtils.isEmpty(uid)) {
			// The base url must already end so that appending "user_id=" forms a query string.
			// size=1000 asks for up to 1000 records in one page.
			String requestUrl = url + "user_id=" + uid + "&ck=" + ck + "&size=1000";
			Logger.d(TAG, requestUrl);
			requestServer(requestUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (response != null) {
						Gson mgson = new Gson();
						UserDetailInfo userDetailInfo = mgson.fromJson(response, UserDetailInfo.class);
						// A list that is null or empty shows the "no data" toast and the empty
						// view.
						if(userDetailInfo.getList() != null && userDetailInfo.getList().size() != 0){
							List<UserDetail> userDetail = userDetailInfo.getList();
							if (userDetail != null && userDetail.size() > 0) {
								// A new adapter replaces the old one on each load. userDetailType
								// tells it whether the rows are income, spending or both.
								mytransAdapter = new  MyLottoUserDetailAdapter(AcoountCenterActivity.this, userDetail, userDetailType);
								lv_mylottery_list.setAdapter(mytransAdapter);
								no_data.setVisibility(View.GONE);
								lv_mylottery_list.setVisibility(View.VISIBLE);
							} else {
								lv_mylottery_list.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}
						}else{
							Utils.showToast(AcoountCenterActivity.this, "您好，没有数据", R.drawable.toast_err);
							lv_mylottery_list.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					} else {
						lv_mylottery_list.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * The buttons use their own anonymous listeners, so this interface method is never relied on.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Shows the server's amounts as text, unformatted. The dialog is kept in mGoDialog.
	 */
	private void showEveyday(String addMoney, String nextMoney, String days) {
		MyLotteryDialog.Builder builder = new MyLotteryDialog.Builder(context);
		View mView = View.inflate(context, R.layout.eveyday_sgin_in, null);
		TextView tv_today_jb = (TextView) mView.findViewById(R.id.tv_today_jb);
		TextView tv_tomorrow_jb = (TextView) mView
				.findViewById(R.id.tv_tomorrow_jb);
		TextView tv_last_day = (TextView) mView.findViewById(R.id.tv_last_day);

		tv_today_jb.setText("成功领取" + addMoney + "U乐豆");
		tv_tomorrow_jb.setText("亲！明天你可领取" + nextMoney + "U乐豆");
		tv_last_day.setText("您已经连续领取" + days + "天");

		builder.setContentView(mView);
		mGoDialog = builder.create();
		mGoDialog.show();
	}

	private void requestServer(String requestUrl,
			Response.Listener<String> sucListener) {
		Logger.d("netlog", "requestUrl=" + requestUrl);
		// Every request is a GET with the caller's success listener and a fresh copy of the shared
		// error handler.
		StringRequest sr = new StringRequest(Request.Method.GET, requestUrl,
				sucListener, createMyReqErrorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The Basic Authorization value is the fixed credential string Base64-encoded with
				// NO_WRAP, because a line break would corrupt the header.
				String base64 = new String(Base64.encode("USERNAME:PASSWORD".getBytes(),Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		// This tag is what lets onDestroy cancel everything this screen queued.
		sr.setTag(this);
		mQueue.add(sr);
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only timeouts and auth failures get their own log line. Every error still gets
				// the same cleanup below.
				if (error instanceof TimeoutError) {
					Logger.e(TAG, "请求超时");
				} else if (error instanceof AuthFailureError) {
					Logger.e(
							TAG,
							"AuthFailureError=" + error.toString());
				}
				// Always closes any progress dialog and shows the network toast, whatever kind of
				// failure occurred.
				Utils.CancelProgressDialog();
				Utils.showToast(AcoountCenterActivity.this, "请检查网络!",
						R.drawable.toast_err);
			}
		};
	}
}
