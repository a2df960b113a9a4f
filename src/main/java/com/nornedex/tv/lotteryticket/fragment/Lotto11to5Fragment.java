/*
 * Drives a betting screen where the user picks numbers in up to three grids, sees the bet count
 * and cost, and submits an order for the current issue. onResume fetches the issue number, the
 * server times and a sales flag through Volley. The reply goes to mhandler, which runs a
 * one-second countdown and fetches again when it reaches zero. Grid taps, random picks and the
 * three popup menus (play, multiple, issues) change balls_1/2/3, play, multiNum and additionalNum,
 * then call calculateBall, which recomputes count and paymoney. The pay button checks the
 * selection, the issue, the remaining time and the login before Pay4order encodes the picks with
 * getCData and sends the order as a GET query string.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.lotteryticket.help.CalculatorUtils;
import com.nornedex.tv.lotteryticket.AcoountCenterActivity;
import com.nornedex.tv.lotteryticket.TicketLobbyActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.adapter.BallAdapter;
import com.nornedex.tv.lotteryticket.adapter.lottoAddAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.LottoUtils;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Lotto11to5Fragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "Lotto11to5Fragment";
	/**
	 * Created once in initView. It is started in onResume and stopped in onStop, and in onDestroy
	 * it cancels this fragment's requests through the tag that RequestServer sets.
	 */
	public RequestQueue mQueue;
	/**
	 * Inflated once and kept across onCreateView calls, so the selections and popups survive when
	 * the view is recreated.
	 */
	private View view;

	/**
	 * Selected numbers for each grid, kept in ascending order after every change. A number may sit
	 * in only one of the three lists; the tap handlers and RandomDoubleCode both keep to this
	 * rule.
	 */
	private ArrayList<Integer> balls_1;
	private ArrayList<Integer> balls_2;
	private ArrayList<Integer> balls_3;

	private GridView gv_ball_11_5_1;
	private GridView gv_ball_11_5_2;
	private GridView gv_ball_11_5_3;
	private BallAdapter balls_1_Adapter;
	private BallAdapter balls_2_Adapter;
	private BallAdapter balls_3_Adapter;

	private TextView tv_11_5_1, tv_11_5_2, tv_11_5_3, tv_max_prize;
	private TextView tv_11_5_info, tv_ball_select, tv_betting;
	private TextView tv_11_5_issue, tv_11_5_colse_time;
	private Button bt_plays_bt_inner, bt_multi_btn_inner;
	private Button bt_random_btn_inner, bt_betting_more_bt_inner,
			bt_clear_inner;
	private Button bt_payment_inner;

	/**
	 * The host activity, cast in onCreate; a host of any other type makes that cast throw
	 * ClassCastException.
	 */
	public TicketLobbyActivity home;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment. Every message, including the countdown ticks, is routed to onMessage.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}
	};

	/**
	 * Top prize for one bet of the current play, set by notifyDataBuyBalls and shown multiplied by
	 * multiNum.
	 */
	private int singlemoneny;
	/**
	 * Play code sent as subtype in the order. getCData uses it to choose the number encoding, and
	 * only notifyDataBuyBalls sets it.
	 */
	private String subtype;
	private GridView gv_additional, gv_multi, gv_plays;
	private lottoAddAdapter additionaladapter, multiadapter, playsadapter;

	private PopupWindow additionalpopuwindow, multipopuwindow, playspopuwindow;

	/**
	 * additionalNum is the issue count chosen in the additional menu (sent as issues) and multiNum
	 * is the bet multiple (sent as multiple). Both start at 1, clearSelected resets them, and both
	 * enter the cost as count * 2 * multiNum * additionalNum.
	 */
	public int additionalNum = 1;
	public int multiNum = 1;
	/**
	 * Order cost. Only setDataChange writes it and clearSelected resets it, so calculateBall must
	 * run after any change to count, multiNum or additionalNum before Pay4order reads it.
	 */
	private int paymoney = 0;
	/**
	 * Current play label, compared by string equality in notifyDataBuyBalls, countBall and
	 * RandomDoubleCode, so labels from the plays menu must match those literals exactly. The
	 * initial value matches the C5 branch.
	 */
	private String play = "\u4efb\u9009\u4e94";
	/**
	 * Bet count for the current selection, computed by countBall; 0 blocks payment.
	 */
	private int count = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home = (TicketLobbyActivity) getActivity();
		mApplication = (MyApplication) home.getApplication();
	}

	/**
	 * Sales flag from the last issue reply; Pay4order refuses orders while it is "1" or "2".
	 */
	private String accept;
	/**
	 * Server times from the issue reply; their difference seeds countTime.
	 */
	private int nowtime;
	private int endtime;
	/**
	 * Stays null until the first successful issue reply, and the pay button checks for that.
	 */
	private String issue_no;
	/**
	 * Countdown value that the NOTIFY_TIME handler lowers by one on each one-second tick.
	 */
	private int countTime;
	/**
	 * Copied from mApplication on each pay press; if either value is empty, the user is sent to
	 * UserCenterAcivity instead.
	 */
	private String ck, uid;
	private String message = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built and initView does
		// not run.
		if (container == null) {
			return null;
		}

		// The first call inflates the view and wires everything; later calls reuse the cached
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_lotto_11_5, container,
					false);
			initView();
			LinearLayout mViewGroup = (LinearLayout) view
					.findViewById(R.id.layout_lotto_11_5);
			FontUtils.changeFonts(mViewGroup);
			Logger.d("joychang", "LottoFragment..null == view");
		} else {
			// A View can have only one parent, so the cached view is detached from its old parent
			// before it is returned again; otherwise the framework would throw
			// IllegalStateException when it adds the view.
			ViewGroup praent = (ViewGroup) view.getParent();
			if (null != praent) {
				praent.removeView(view);
				Logger.d("joychang", "LottoFragment..praent.removeView(view)");
			}
		}
		return view;
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
		// Fetches the issue again each time the screen returns, which also restarts the countdown
		// that onStop removed.
		initData();
		if (mQueue != null) {
			mQueue.start();
		}
	}

	public void onStop() {
		super.onStop();
		Logger.i("joychang", "lotto11to5Fragmeny...onStop");
		// Removing pending ticks pauses the countdown while the screen is hidden; the fetch in
		// onResume later resets countTime from fresh server times.
		mhandler.removeMessages(WindowMessageID.NOTIFY_TIME);
		if (mQueue != null) {
			mQueue.stop();
		}
	};

	public void onDestroy() {
		super.onDestroy();
		Logger.i("joychang", "lotto11to5Fragmeny...onDestroy");
		if (mQueue != null) {
			// Matches the tag that RequestServer puts on every request.
			mQueue.cancelAll(this);
		}
	}

	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Order matters here. The views must be found before listeners and popups use them, and the
	 * queue must exist before initData in onResume adds a request. notifyDataBuyBalls(play)
	 * applies the default play's subtype, prize and grid visibility.
	 */
	protected void initView() {
		this.loadViewLayout();
		this.findViewById();
		this.setListener();
		this.OnCreateMenu();
		mQueue = Volley.newRequestQueue(home, new HurlStack());
		this.notifyDataBuyBalls(play);
	}

	protected void loadViewLayout() {

	}

	protected void findViewById() {
		gv_ball_11_5_1 = (GridView) view.findViewById(R.id.ball_11_5_1);
		gv_ball_11_5_2 = (GridView) view.findViewById(R.id.ball_11_5_2);
		gv_ball_11_5_3 = (GridView) view.findViewById(R.id.ball_11_5_3);

		tv_11_5_1 = (TextView) view.findViewById(R.id.tv_11_5_1);
		tv_11_5_2 = (TextView) view.findViewById(R.id.tv_11_5_2);
		tv_11_5_3 = (TextView) view.findViewById(R.id.tv_11_5_3);

		tv_11_5_info = (TextView) view.findViewById(R.id.tv_11_5_info);
		tv_max_prize = (TextView) view.findViewById(R.id.max_prize);
		tv_betting = (TextView) view.findViewById(R.id.tv_betting);

		tv_ball_select = (TextView) view.findViewById(R.id.tv_ball_select);
		tv_ball_select.setTextColor(0xFFFC7575);
		tv_11_5_issue = (TextView) view.findViewById(R.id.tv_11_5_issue);
		tv_11_5_colse_time = (TextView) view
				.findViewById(R.id.tv_11_5_colse_time);

		bt_plays_bt_inner = (Button) view.findViewById(R.id.plays_bt_inner);
		bt_multi_btn_inner = (Button) view.findViewById(R.id.multi_btn_inner);
		bt_betting_more_bt_inner = (Button) view
				.findViewById(R.id.add_more_bt_inner);
		bt_clear_inner = (Button) view.findViewById(R.id.clear_inner);
		bt_payment_inner = (Button) view.findViewById(R.id.payment_inner);
		bt_random_btn_inner = (Button) view.findViewById(R.id.random_btn_inner);

		// Each adapter gets the list that the tap handlers, RandomDoubleCode and clearSelected
		// later change. Those methods call notifyDataSetChanged after each change so the grids
		// redraw.
		balls_1 = new ArrayList<Integer>();
		balls_2 = new ArrayList<Integer>();
		balls_3 = new ArrayList<Integer>();
		this.balls_1_Adapter = new BallAdapter(home, 1, 11, balls_1,
				Constant.BALL_RED);
		this.balls_2_Adapter = new BallAdapter(home, 1, 11, balls_2,
				Constant.BALL_RED);
		this.balls_3_Adapter = new BallAdapter(home, 1, 11, balls_3,
				Constant.BALL_RED);
		this.gv_ball_11_5_1.setAdapter(balls_1_Adapter);
		this.gv_ball_11_5_2.setAdapter(balls_2_Adapter);
		this.gv_ball_11_5_3.setAdapter(balls_3_Adapter);
	}

	protected void setListener() {
		this.bt_clear_inner.setOnClickListener(this);
		this.bt_multi_btn_inner.setOnClickListener(this);
		this.bt_payment_inner.setOnClickListener(this);
		this.bt_plays_bt_inner.setOnClickListener(this);
		this.bt_betting_more_bt_inner.setOnClickListener(this);
		this.bt_random_btn_inner.setOnClickListener(this);
		gv_ball_11_5_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap toggles the number: a chosen number is removed, otherwise it is added
				// unless it is already in grid 2 or 3.
				if (balls_1.contains(balls_1_Adapter.getItem(position))) {
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_default);
					balls_1.remove(balls_1_Adapter.getItem(position));
				} else {
					if (balls_2.contains(balls_1_Adapter.getItem(position))
							|| balls_3
									.contains(balls_1_Adapter.getItem(position))) {
						Utils.showToast(home, "\u60a8\u5df2\u7ecf\u9009\u62e9\u8fc7\u4e86\u76f8\u540c\u7684\u53f7\u7801",
								R.drawable.toast_shut);
						// Returning here skips the sort and the recalculation, since the selection
						// did not change.
						return;
					}
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_selecet);
					balls_1.add(Integer.parseInt(balls_1_Adapter.getItem(
							position).toString()));
				}
				Logger.d("Lotto11to5Fragment", "balls_1=" + balls_1.toString());
				balls_1_Adapter.notifyDataSetChanged();
				// Sorting keeps the getCData encoding and the summary text in ascending order.
				Collections.sort(balls_1);
				calculateBall();
			}
		});
		// Same toggle and cross-grid check as grid 1, with balls_1 and balls_3 as the lists to
		// avoid.
		gv_ball_11_5_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (balls_2.contains(balls_2_Adapter.getItem(position))) {
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_default);
					balls_2.remove(balls_2_Adapter.getItem(position));
				} else {
					if (balls_1.contains(balls_2_Adapter.getItem(position))
							|| balls_3
									.contains(balls_2_Adapter.getItem(position))) {
						Utils.showToast(home, "\u60a8\u5df2\u7ecf\u9009\u62e9\u8fc7\u4e86\u76f8\u540c\u7684\u53f7\u7801",
								R.drawable.toast_shut);
						return;
					}
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_selecet);
					balls_2.add(Integer.parseInt(balls_2_Adapter.getItem(
							position).toString()));
				}
				balls_2_Adapter.notifyDataSetChanged();
				Collections.sort(balls_2);
				calculateBall();
			}
		});
		// Same toggle for the third grid, which only the D3 play shows.
		gv_ball_11_5_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (balls_3.contains(balls_3_Adapter.getItem(position))) {
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_default);
					balls_3.remove(balls_3_Adapter.getItem(position));
				} else {
					if (balls_1.contains(balls_3_Adapter.getItem(position))
							|| balls_2
									.contains(balls_3_Adapter.getItem(position))) {
						Utils.showToast(home, "\u60a8\u5df2\u7ecf\u9009\u62e9\u8fc7\u4e86\u76f8\u540c\u7684\u53f7\u7801",
								R.drawable.toast_shut);
						return;
					}
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_selecet);
					balls_3.add(Integer.parseInt(balls_3_Adapter.getItem(
							position).toString()));
				}
				balls_3_Adapter.notifyDataSetChanged();
				Collections.sort(balls_3);
				calculateBall();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multi_btn_inner:
			showmultiMenu();
			break;
		case R.id.plays_bt_inner:
			showPlaysMenu();
			break;
		case R.id.random_btn_inner:
			// Removing a pending RANDOM_START first turns rapid presses into a single pick.
			mhandler.removeMessages(WindowMessageID.RANDOM_START);
			mhandler.sendEmptyMessage(WindowMessageID.RANDOM_START);
			break;
		case R.id.add_more_bt_inner:
			showAdditionalMenu();
			break;
		case R.id.clear_inner:
			clearSelected();
			break;
		case R.id.payment_inner:
			// count stays 0 until countBall accepts the selection, so too few numbers for the play
			// block payment.
			if (count < 1) {
				Utils.showToast(context, "\u8bf7\u5148\u9009\u62e9\u53f7\u7801\uff01", R.drawable.toast_smile);
				return;
			}
			// With no issue yet, a new fetch starts and this press is refused; the user must press
			// again after the reply arrives.
			if (issue_no == null) {
				initData();
				Utils.showToast(home, "\u6682\u672a\u83b7\u53d6\u5230\u5956\u671f\uff0c\u65e0\u6cd5\u8fdb\u884c\u6295\u6ce8!",
						R.drawable.toast_shut);
				return;
			}
			// Sales close 30 seconds before the draw
			if (countTime <= 30) {
				Utils.showToast(home, "\u672c\u671f\u5df2\u505c\u6b62\u552e\u5f69\uff0c\u8bf7\u7b49\u5f85\u4e0b\u671f\u6295\u6ce8\uff01",
						R.drawable.toast_smile);
				return;
			}
			// ck and uid are read fresh on each press and kept in fields for Pay4order to put into
			// the query.
			ck = mApplication.getCk();
			uid = mApplication.getUid();
			if ("".equals(uid) || "".equals(ck)) {
				Intent i = new Intent(home, UserCenterAcivity.class);
				startActivity(i);
			} else {
				Pay4order();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the current issue. On code 200 it parses the nested "list" value, stores the issue,
	 * the times and the accept flag, and posts INTE_DATA_OK so the label update and countdown run
	 * through mhandler. Any other code shows the server's reason, and a parse failure is only
	 * printed. Network errors reach errorListener through RequestServer.
	 */
	private void initData() {
		String issue_url = Constant.LOTTO_11_5_URL;
		Logger.d("Lotto11to5Fragment", "RequestUrl=" + issue_url);
		RequestServer(issue_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.getInt("code") == 200) {
							String list = jo.getString("list");
							JSONObject issueInfo = new JSONObject(list);
							issue_no = issueInfo.getString("issue");
							nowtime = issueInfo.getInt("nowtime");
							endtime = issueInfo.getInt("endtime");
							accept = issueInfo.getString("accept");
							mhandler.sendEmptyMessage(WindowMessageID.INTE_DATA_OK);
						} else {
							String message = jo.getString("reason");
							Utils.showToast(home, message,
									R.drawable.toast_shut);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}

	private Response.ErrorListener mErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof com.android.volley.TimeoutError) {

					Logger.e("Lotto11to5Fragment", "\u8bf7\u6c42\u8d85\u65f6");
					Utils.showToast(home, R.string.server_overtime,
							R.drawable.toast_err);
				} else if (error instanceof com.android.volley.AuthFailureError) {
					Logger.e("Lotto11to5Fragment", "AuthFailureError="
							+ error.toString());
				} else {
					Utils.showToast(home, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", R.drawable.toast_err);
				}
				initData();
			}
		};
	}

	/**
	 * Every request is a GET, so the order data travels in the URL that Pay4order builds. Each
	 * request carries a Basic Authorization header and this fragment as its tag, and failures go
	 * to errorListener.
	 */
	private void RequestServer(String RequestUrl,
			Response.Listener<String> sucListener, final Map<String, String> params) {
		StringRequest sr = new StringRequest(Request.Method.GET, RequestUrl,
				sucListener, errorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();

				// NO_WRAP keeps the encoded value on one line; a line break inside an HTTP header
				// value would make the header invalid.
				String base64 = new String(Base64
						.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		sr.setTag(this);
		mQueue.add(sr);
	}

	/**
	 * Timeouts and other failures show a toast, while auth failures are only logged. In every case
	 * it closes the progress dialog that Pay4order opens; this listener also serves the issue
	 * fetch, where no dialog was opened.
	 */
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof com.android.volley.TimeoutError) {
					Logger.e("Lotto11to5Fragment", "\u8bf7\u6c42\u8d85\u65f6");
					Utils.showToast(home, R.string.server_overtime,
							R.drawable.toast_err);
				} else if (error instanceof com.android.volley.AuthFailureError) {
					Logger.e("Lotto11to5Fragment", "AuthFailureError="
							+ error.toString());
				} else {
					Utils.showToast(home, "\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5", R.drawable.toast_err);
				}
				Utils.CancelProgressDialog();
			}
		};
	}

	/**
	 * Handles the order reply. Code 200 schedules the success message, 40003 goes to the account
	 * center, and any other code or a parse error shows a message. Each branch closes the progress
	 * dialog directly or through PAY_SUCCESS.
	 */
	private Response.Listener<String> sucListener() {
		return new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						int code = jo.getInt("code");
						if (code == 200) {
							// The dialog stays up for one more second after success; the
							// PAY_SUCCESS handler closes it and shows the confirmation.
							mhandler.sendEmptyMessageDelayed(
									WindowMessageID.PAY_SUCCESS, 1000);
						} else if (code == 40003) {
							// Not enough balance: open the account center
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
							Intent intent = new Intent(home,
									AcoountCenterActivity.class);

							Bundle b = new Bundle();
							// Passes 1 as isfrom and the current paymoney as moneny to
							// AcoountCenterActivity.
							b.putInt("isfrom", 1);
							b.putInt("moneny", paymoney);
							if (b != null) {
								intent.putExtras(b);
							}
							startActivity(intent);

						} else {
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.CancelProgressDialog();
						Utils.showToast(home, "\u8ba2\u5355\u63d0\u4ea4\u5931\u8d25!",
								R.drawable.toast_shut);
					}
				}
			}
		};
	}

	// Submits the order for the selected numbers
	private void Pay4order() {
		// Cost check at submit time. The menus check the same 20000 limit when multiNum or
		// additionalNum change, but grid taps do not.
		if (paymoney > 20000) {
			Utils.showToast(home, "\u6295\u6ce8\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc720000U\u4e50\u8c46", R.drawable.toast_smile);
			return;
		}
		// accept comes from the last issue fetch, so it changes only when the countdown or a
		// resume fetches again.
		if (accept.equals("1") || accept.equals("2")) {
			Utils.showToast(home, "\u672c\u671f\u6682\u505c\u552e\u5f69\uff0c\u8bf7\u7b49\u5f85\u4e0b\u671f\uff01", R.drawable.toast_smile);
			return;
		}

		message = "\u8bf7\u7a0d\u540e\uff0c\u6b63\u5728\u63d0\u4ea4\u8ba2\u5355...";
		// The dialog opened here must close on every exit: the empty-c return below,
		// errorListener, each sucListener branch, or the PAY_SUCCESS message.
		Utils.createMyProgressDialog(home, message);
		// Example query for D2 with [1,2] and [3,5,7], multiple 2 and 3 issues: num=6, multiple=2,
		// issues=3, money=72 (6*2*2*3), c=01-02*03-05-07.
		StringBuffer sb = new StringBuffer();
		sb.append("uid=" + this.uid);
		sb.append("&issue=" + this.issue_no);
		sb.append("&num=" + count);
		sb.append("&subtype=" + subtype);
		sb.append("&multiple=" + multiNum);
		sb.append("&issues=" + additionalNum);
		sb.append("&money=" + paymoney);
		sb.append("&source=" + fromplat);
		sb.append("&province=" + province);
		sb.append("&ck=" + ck);
		// An empty c means the picks do not meet the play's minimum for encoding, so the order
		// stops before any request is made.
		String c = getCData(subtype);
		if (c == null || c.equals("")) {
			Utils.CancelProgressDialog();
			Utils.showToast(home, "\u8bf7\u9009\u62e9\u53ef\u6295\u6ce8\u7684\u53f7\u7801\uff01", R.drawable.toast_smile);
			return;
		}
		sb.append("&c=" + c);
		Logger.d("Lotto11to5Fragment", "pay4url=" + Constant.ORDER_LOTTO_11_5_URL + sb.toString());
		RequestServer(Constant.ORDER_LOTTO_11_5_URL + sb.toString(), sucListener(), null);
	}

	/**
	 * Encodes the picks for the order. Each number becomes two digits, '-' joins numbers, and '*'
	 * marks an entry with more numbers than a single bet. D3 and D2 return early; every other
	 * subtype uses balls_1 only and returns "" when the subtype has no branch or too few numbers
	 * are chosen.
	 */
	private String getCData(String subtype) {
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		// Pads single digits, so 7 becomes "07".
		DecimalFormat format = new DecimalFormat("00");
		if (subtype.equals("D3") && balls_1.size() > 0 && balls_2.size() > 0
				&& balls_3.size() > 0) {
			for (Integer b : balls_1) {
				sb1.append(format.format(b) + "-");
			}
			// Drops the trailing '-' left by the loop.
			sb1.delete(sb1.length() - 1, sb1.length());
			for (Integer b : balls_2) {
				sb2.append(format.format(b) + "-");
			}
			sb2.delete(sb2.length() - 1, sb2.length());
			for (Integer b : balls_3) {
				sb3.append(format.format(b) + "-");
			}
			sb3.delete(sb3.length() - 1, sb3.length());
			// With one number per position the bet is joined with '-': [1],[5],[10] gives
			// "01-05-10". If any position holds more, the positions are joined with '*':
			// [1,2],[5],[10] gives "01-02*05*10".
			if (balls_1.size() == 1 && balls_2.size() == 1
					&& balls_3.size() == 1) {
				sb.append(sb1.toString() + "-" + sb2.toString() + "-"
						+ sb3.toString());
			} else {
				sb.append(sb1.toString() + "*" + sb2.toString() + "*"
						+ sb3.toString());
			}
			return sb.toString();
		}
		if (subtype.equals("D2") && balls_1.size() > 0 && balls_2.size() > 0) {
			for (Integer b : balls_1) {
				sb1.append(format.format(b) + "-");
			}
			sb1.delete(sb1.length() - 1, sb1.length());
			for (Integer b : balls_2) {
				sb2.append(format.format(b) + "-");
			}
			sb2.delete(sb2.length() - 1, sb2.length());
			// One number each gives "03-08"; [3] and [8,9] give "03*08-09".
			if (balls_1.size() == 1 && balls_2.size() == 1) {
				sb.append(sb1.toString() + "-" + sb2.toString());
			} else {
				sb.append(sb1.toString() + "*" + sb2.toString());
			}
			return sb.toString();
		}

		// Deleting the trailing '-' needs balls_1 to be non-empty at this point.
		for (Integer b : balls_1) {
			sb1.append(format.format(b) + "-");
		}
		sb1.delete(sb1.length() - 1, sb1.length());
		// Each Ck and Gk below needs at least k numbers. Exactly k numbers are sent as they are,
		// and more get a leading '*': C2 with [3,7] gives "03-07", with [3,7,9] gives "*03-07-09".
		if (subtype.equals("C1") && balls_1.size() > 0) {
			if (balls_1.size() == 1) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C2") && balls_1.size() > 1) {
			if (balls_1.size() == 2) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C3") && balls_1.size() > 2) {
			if (balls_1.size() == 3) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C4") && balls_1.size() > 3) {
			if (balls_1.size() == 4) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C5") && balls_1.size() > 4) {
			if (balls_1.size() == 5) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C6") && balls_1.size() > 5) {
			if (balls_1.size() == 6) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C7") && balls_1.size() > 6) {
			if (balls_1.size() == 7) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("C8") && balls_1.size() > 7) {
			if (balls_1.size() == 8) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("G2") && balls_1.size() > 1) {
			if (balls_1.size() == 2) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		} else if (subtype.equals("G3") && balls_1.size() > 2) {
			if (balls_1.size() == 3) {
				sb.append(sb1.toString());
			} else {
				sb.append("*" + sb1.toString());
			}
		}

		// Empty when no branch matched; Pay4order treats that as a selection it cannot submit.
		return sb.toString();

	}

	/**
	 * Builds the three full-screen popups once: issues (additional), plays and multiple. Each is a
	 * GridView over LottoUtils.getData with index 1, 2 or 0. The show methods open them, and each
	 * closes after a valid choice or on BACK.
	 */
	private void OnCreateMenu() {

		View additional = View.inflate(home, R.layout.lotto_additional_view,
				null);
		gv_additional = (GridView) additional
				.findViewById(R.id.additional_betting);
		gv_additional.setSelector(R.drawable.lotto_add_selecet);
		additionalpopuwindow = new PopupWindow(additional,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		additionalpopuwindow.setOutsideTouchable(true);
		additionalpopuwindow.setTouchable(true);
		additionalpopuwindow.setFocusable(true);
		additionaladapter = new lottoAddAdapter(home, LottoUtils.getData(1), 1);
		gv_additional.setAdapter(additionaladapter);
		gv_additional.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The new value is applied first and rolled back if the cost would pass 20000. For
				// example, count 100, multiNum 50 and 3 issues give 100*2*50*3 = 30000, so
				// additionalNum returns to its old value and the popup stays open.
				int oldAdditionalNum = additionalNum;
				additionalNum = Integer.parseInt((String) additionaladapter
						.getItem(position));
				if ((count * 2) * multiNum * additionalNum > 20000) {
					additionalNum = oldAdditionalNum;
					Utils.showToast(context, "\u6295\u6ce8\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc720000U\u4e50\u8c46",
							R.drawable.toast_shut);
				} else {
					bt_betting_more_bt_inner.setText("\u8ffd" + additionalNum
							+ "\u671f");
					calculateBall();
					additionalpopuwindow.dismiss();
					// Moves focus to the pay button once the popup has closed.
					bt_payment_inner.requestFocus();
				}
			}
		});

		gv_additional.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// BACK is acted on at key-down only; returning false leaves the event unconsumed
				// for further handling.
				if (event.getAction() == KeyEvent.ACTION_UP) {
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						additionalpopuwindow.dismiss();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});

		// The plays popup reuses the additional layout and differs only in its adapter data and
		// click handling.
		View plays = View.inflate(home, R.layout.lotto_additional_view, null);
		gv_plays = (GridView) plays.findViewById(R.id.additional_betting);
		gv_plays.setSelector(R.drawable.lotto_add_selecet);
		playspopuwindow = new PopupWindow(plays, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		playspopuwindow.setOutsideTouchable(true);
		playspopuwindow.setTouchable(true);
		playspopuwindow.setFocusable(true);
		playsadapter = new lottoAddAdapter(home, LottoUtils.getData(2), 2);
		gv_plays.setAdapter(playsadapter);
		gv_plays.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the play clears the numbers, the multiple and the issues through
				// clearSelected before notifyDataBuyBalls applies the new subtype, so numbers
				// picked for one play never carry into another.
				play = (String) playsadapter.getItem(position);
				bt_plays_bt_inner.setText(play);
				clearSelected();
				calculateBall();
				notifyDataBuyBalls(play);
				playspopuwindow.dismiss();
				// Must run after clearSelected, which resets the plays grid selection to index 3.
				gv_plays.setSelection(position);
			}
		});

		gv_plays.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						playspopuwindow.dismiss();
						break;
					default:
						break;
					}
				}

				return false;
			}
		});

		View multi = View.inflate(home, R.layout.lotto_multi_betting, null);
		gv_multi = (GridView) multi.findViewById(R.id.multi_betting_grid);
		gv_multi.setSelector(R.drawable.lotto_add_selecet);
		multipopuwindow = new PopupWindow(multi, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		multipopuwindow.setOutsideTouchable(true);
		multipopuwindow.setTouchable(true);
		multipopuwindow.setFocusable(true);
		multiadapter = new lottoAddAdapter(home, LottoUtils.getData(0), 0);
		gv_multi.setAdapter(multiadapter);
		gv_multi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int oldMultiNum = multiNum;
				// Same apply-then-roll-back check against 20000 as the issues menu, here for
				// multiNum.
				multiNum = Integer.parseInt((String) multiadapter
						.getItem(position));
				if ((count * 2) * multiNum * additionalNum > 20000) {
					multiNum = oldMultiNum;
					Utils.showToast(context, "\u6295\u6ce8\u91d1\u989d\u4e0d\u80fd\u8d85\u8fc720000U\u4e50\u8c46",
							R.drawable.toast_shut);
				} else {
					bt_multi_btn_inner.setText("\u6295" + multiNum + "\u500d");
					calculateBall();
					multipopuwindow.dismiss();
					bt_payment_inner.requestFocus();
				}

			}
		});

		gv_multi.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						multipopuwindow.dismiss();
						break;
					default:
						break;
					}
				}
				return false;
			}
		});

	}

	private void showAdditionalMenu() {
		// Every popup is centred over home.lobby_main, and the update call after showing forces it
		// to full-screen size.
		additionalpopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0,
				0);
		additionalpopuwindow.update(0, 0, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	private void showmultiMenu() {

		multipopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0, 0);
		multipopuwindow.update(0, 0, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	private void showPlaysMenu() {

		playspopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0, 0);
		playspopuwindow.update(0, 0, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * Maps a play label to its subtype code and top prize, and shows only the grids that play
	 * uses. Grids 2 and 3 are hidden first, then D2 shows grid 2 and D3 shows grids 2 and 3. A
	 * label with no branch leaves subtype and singlemoneny unchanged but still hides both grids.
	 */
	private void notifyDataBuyBalls(String play) {
		tv_11_5_2.setVisibility(View.INVISIBLE);
		tv_11_5_3.setVisibility(View.INVISIBLE);
		gv_ball_11_5_2.setVisibility(View.INVISIBLE);
		gv_ball_11_5_3.setVisibility(View.INVISIBLE);
		if (play.equals("\u524d\u4e00")) {
			subtype = "C1";
			singlemoneny = 13;
			tv_11_5_1.setText("\u524d\u4e00");
			tv_11_5_info.setText("\u8bf7\u9009\u62e91~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad813U\u4e50\u8c46");
		} else if (play.equals("\u524d\u4e8c\u7ec4\u9009")) {
			subtype = "G2";
			singlemoneny = 65;
			tv_11_5_1.setText("\u524d\u4e8c\u7ec4\u9009");
			tv_11_5_info.setText("\u8bf7\u9009\u62e92~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad865U\u4e50\u8c46");
		} else if (play.equals("\u524d\u4e8c\u76f4\u9009")) {
			subtype = "D2";
			singlemoneny = 130;
			tv_11_5_1.setText("\u7b2c\u4e00\u4f4d");
			tv_11_5_1.setVisibility(View.VISIBLE);
			tv_11_5_2.setVisibility(View.VISIBLE);
			gv_ball_11_5_2.setVisibility(View.VISIBLE);
			tv_11_5_info.setText("\u8bf7\u9009\u62e92~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad8130U\u4e50\u8c46");
		} else if (play.equals("\u524d\u4e09\u76f4\u9009")) {
			subtype = "D3";
			singlemoneny = 1170;
			tv_11_5_1.setText("\u7b2c\u4e00\u4f4d");
			tv_11_5_1.setVisibility(View.VISIBLE);
			tv_11_5_2.setVisibility(View.VISIBLE);
			tv_11_5_3.setVisibility(View.VISIBLE);
			gv_ball_11_5_2.setVisibility(View.VISIBLE);
			gv_ball_11_5_3.setVisibility(View.VISIBLE);
			tv_11_5_info.setText("\u8bf7\u9009\u62e93~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad81170U\u4e50\u8c46");
		} else if (play.equals("\u524d\u4e09\u7ec4\u9009")) {
			subtype = "G3";
			singlemoneny = 195;
			tv_11_5_1.setText("\u524d\u4e09\u7ec4\u9009");
			tv_11_5_info.setText("\u8bf7\u9009\u62e93~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad8195U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u4e8c")) {
			subtype = "C2";
			singlemoneny = 6;
			tv_11_5_1.setText("\u4efb\u9009\u4e8c");
			tv_11_5_info.setText("\u8bf7\u9009\u62e92~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad86U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u4e09")) {
			subtype = "C3";
			singlemoneny = 19;
			tv_11_5_1.setText("\u4efb\u9009\u4e09");
			tv_11_5_info.setText("\u8bf7\u9009\u62e93~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad819U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u56db")) {
			subtype = "C4";
			singlemoneny = 78;
			tv_11_5_1.setText("\u4efb\u9009\u56db");
			tv_11_5_info.setText("\u8bf7\u9009\u62e94~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad878U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u4e94")) {
			subtype = "C5";
			singlemoneny = 540;
			tv_11_5_1.setText("\u4efb\u9009\u4e94");
			tv_11_5_info.setText("\u8bf7\u9009\u62e95~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad8540U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u516d")) {
			subtype = "C6";
			singlemoneny = 90;
			tv_11_5_1.setText("\u4efb\u9009\u516d");
			tv_11_5_info.setText("\u8bf7\u9009\u62e96~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad890U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u4e03")) {
			subtype = "C7";
			singlemoneny = 26;
			tv_11_5_1.setText("\u4efb\u9009\u4e03");
			tv_11_5_info.setText("\u8bf7\u9009\u62e97~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad826U\u4e50\u8c46");
		} else if (play.equals("\u4efb\u9009\u516b")) {
			subtype = "C8";
			singlemoneny = 9;
			tv_11_5_1.setText("\u4efb\u9009\u516b");
			tv_11_5_info.setText("\u8bf7\u9009\u62e98~11\u4e2a\u53f7\u7801\uff0c\u5355\u6ce8\u5956\u91d1\u6700\u9ad89U\u4e50\u8c46");
		}
		// The shown prize scales with multiNum: D3 at 1170 with multiNum 2 shows 2340.
		tv_max_prize.setText("\u5355\u6ce8\u5956\u91d1\u6700\u9ad8\uff1a" + singlemoneny * multiNum + "U\u4e50\u8c46");
	}

	/**
	 * Rebuilds the summary line and cost from the lists and count. Grids are separated by " | "
	 * and numbers by ",", so [1,2] and [5] give "01,02 | 05".
	 */
	private void setDataChange() {
		StringBuffer sb = new StringBuffer();
		DecimalFormat format = new DecimalFormat("00");
		if (balls_1 != null && balls_1.size() > 0) {
			for (Integer ball : balls_1) {
				sb.append(format.format(ball) + ",");
			}
			sb.delete(sb.length() - 1, sb.length());
		}

		if (balls_2 != null && balls_2.size() > 0) {
			sb.append(" | ");
			for (Integer ball : balls_2) {
				sb.append(format.format(ball) + ",");
			}
			sb.delete(sb.length() - 1, sb.length());
		}

		if (balls_3 != null && balls_3.size() > 0) {
			sb.append(" | ");
			for (Integer ball : balls_3) {
				sb.append(format.format(ball) + ",");
			}
			sb.delete(sb.length() - 1, sb.length());
		}
		tv_ball_select
				.setText(sb.toString().replace("[", "").replace("]", ""));
		// Each bet costs 2, so count 6, multiNum 2 and additionalNum 3 give 6*2*2*3 = 72. The
		// betting text shows the count and the multiple but not the issues factor.
		paymoney = (count * 2) * multiNum * additionalNum;
		tv_betting.setText(count + "\u6ce8 x " + multiNum + "\u500d = " + paymoney
				+ "U\u4e50\u8c46");
		tv_max_prize.setText("\u5355\u6ce8\u5956\u91d1\u6700\u9ad8\uff1a" + singlemoneny * multiNum + "U\u4e50\u8c46");
		Logger.d("Lotto11to5Fragment", "tv_betting===" + count + "\u6ce8 x "
				+ multiNum + "\u500d = " + (count * 2) * multiNum * additionalNum
				+ "U\u4e50\u8c46");
	}

	private void clearData() {
		play = "\u4efb\u9009\u4e94";
		clearSelected();
	}

	/**
	 * Resets the numbers, multiple, issues, count and cost along with their labels, but keeps the
	 * current play and subtype.
	 */
	public void clearSelected() {
		// Restores index 3 of the plays grid and index 0 of the multiple grid as the selected
		// entries.
		gv_plays.setSelection(3);
		gv_multi.setSelection(0);
		multiNum = 1;
		count = 0;
		paymoney = 0;
		additionalNum = 1;
		bt_multi_btn_inner.setText("\u500d\u6295");
		bt_betting_more_bt_inner.setText("\u8ffd\u53f7");
		tv_betting.setText(0 + "\u6ce8 x 1\u500d = 0U\u4e50\u8c46");
		tv_max_prize.setText("\u5355\u6ce8\u5956\u91d1\u6700\u9ad8\uff1a" + singlemoneny * multiNum + "U\u4e50\u8c46");
		balls_1.clear();
		balls_2.clear();
		balls_3.clear();
		tv_ball_select.setText("");
		balls_1_Adapter.notifyDataSetChanged();
		balls_2_Adapter.notifyDataSetChanged();
		balls_3_Adapter.notifyDataSetChanged();
	}

	/**
	 * Returns whether countBall accepted the selection.
	 */
	private boolean calculateBall() {
		boolean counted = countBall();
		// The shown numbers and total are refreshed on every path, below the play's minimum too.
		setDataChange();
		return counted;
	}

	/**
	 * Works out the bet count for the current play. count is set to 0 first, so every early false
	 * leaves it at 0 and payment stays blocked. Direct plays multiply the sizes of the position
	 * lists; the other plays need a minimum number of picks in balls_1 and then take
	 * CalculatorUtils.c(m, k). A play label with no branch keeps count at 0 but returns true.
	 */
	private boolean countBall() {
		count = 0;
		if (balls_1 == null || balls_1.size() < 0) {
			return false;
		}
		int m = balls_1.size();
		if (play.equals("\u524d\u4e00")) {
			if (balls_1 != null && balls_1.size() > 0) {
				count = balls_1.size();
			}
		} else if (play.equals("\u524d\u4e8c\u76f4\u9009")) {
			if (balls_2 == null || balls_2.size() <= 0) {
				return false;
			} else {
				// Every first-position number pairs with every second-position number: 2 and 3
				// numbers give 6 bets.
				count = balls_2.size() * balls_1.size();
			}
		} else if (play.equals("\u524d\u4e09\u76f4\u9009")) {
			if (balls_2 == null || balls_2.size() <= 0 || balls_3 == null
					|| balls_3.size() <= 0) {
				return false;
			} else {
				// Sizes 2, 1 and 3 give 6 bets.
				count = balls_3.size() * balls_2.size() * balls_1.size();
			}
		} else if (play.equals("\u524d\u4e8c\u7ec4\u9009")) {
			if (balls_1.size() < 2) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 2);
			}
		} else if (play.equals("\u4efb\u9009\u4e8c")) {
			if (balls_1.size() < 2) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 2);
			}

		} else if (play.equals("\u524d\u4e09\u7ec4\u9009")) {
			if (balls_1.size() < 3) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 3);
			}
		} else if (play.equals("\u4efb\u9009\u4e09")) {
			if (balls_1.size() < 3) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 3);
			}
		} else if (play.equals("\u4efb\u9009\u56db")) {
			if (balls_1.size() < 4) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 4);
			}
		} else if (play.equals("\u4efb\u9009\u4e94")) {
			if (balls_1.size() < 5) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 5);
			}
		} else if (play.equals("\u4efb\u9009\u516d")) {
			if (balls_1.size() < 6) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 6);
			}
		} else if (play.equals("\u4efb\u9009\u4e03")) {
			if (balls_1.size() < 7) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 7);
			}
		} else if (play.equals("\u4efb\u9009\u516b")) {
			if (balls_1.size() < 8) {
				return false;
			} else {
				count = CalculatorUtils.c(m, 8);
			}
		}
		return true;
	}

	/**
	 * Replaces the selection with a random minimal pick for the play: one number per position for
	 * the two- and three-position plays, and k numbers in balls_1 for the others. A drawn value is
	 * kept only if it is absent from all three lists, which holds the same cross-grid rule as the
	 * tap handlers. The lists are left unsorted, and onMessage sorts them and recalculates.
	 */
	public void RandomDoubleCode(String play) {
		balls_1.clear();
		balls_2.clear();
		balls_3.clear();
		int count_1 = 0;
		int count_2 = 0;
		int count_3 = 0;
		int temp;
		if (play.equals("\u524d\u4e00")) {
			count_1 = 1;
		} else if (play.equals("\u524d\u4e8c\u76f4\u9009")) {
			count_1 = 1;
			count_2 = 1;
		} else if (play.equals("\u524d\u4e09\u76f4\u9009")) {
			count_1 = 1;
			count_2 = 1;
			count_3 = 1;
		} else if (play.equals("\u524d\u4e8c\u7ec4\u9009")) {
			count_1 = 2;
		} else if (play.equals("\u524d\u4e09\u7ec4\u9009")) {
			count_1 = 3;
		} else if (play.equals("\u4efb\u9009\u4e8c")) {
			count_1 = 2;
		} else if (play.equals("\u4efb\u9009\u4e09")) {
			count_1 = 3;
		} else if (play.equals("\u4efb\u9009\u56db")) {
			count_1 = 4;
		} else if (play.equals("\u4efb\u9009\u4e94")) {
			count_1 = 5;
		} else if (play.equals("\u4efb\u9009\u516d")) {
			count_1 = 6;
		} else if (play.equals("\u4efb\u9009\u4e03")) {
			count_1 = 7;
		} else if (play.equals("\u4efb\u9009\u516b")) {
			count_1 = 8;
		}

		// count_1 > 0 skips a play label with no branch, which gets no numbers; the loop ends only
		// once enough distinct values have been drawn.
		while (count_1 > 0 && balls_1.size() < count_1) {
			temp = CalculatorUtils.getRandomNumber(1, 11);
			if (!balls_1.contains(temp) && !balls_2.contains(temp)
					&& !balls_3.contains(temp)) {
				balls_1.add(temp);
			}
		}

		while (count_2 > 0 && balls_2.size() < count_2) {
			temp = CalculatorUtils.getRandomNumber(1, 11);
			if (!balls_1.contains(temp) && !balls_2.contains(temp)
					&& !balls_3.contains(temp)) {
				balls_2.add(temp);
			}
		}

		while (count_3 > 0 && balls_3.size() < count_3) {
			temp = CalculatorUtils.getRandomNumber(1, 11);
			if (!balls_1.contains(temp) && !balls_2.contains(temp)
					&& !balls_3.contains(temp)) {
				balls_3.add(temp);
			}
		}
		balls_1_Adapter.notifyDataSetChanged();
		balls_2_Adapter.notifyDataSetChanged();
		balls_3_Adapter.notifyDataSetChanged();
	}

	// Handles the messages posted to mhandler
	private void onMessage(Message msg) {
		if (msg == null)
			return;

		switch (msg.what) {
		case WindowMessageID.RANDOM_START:
			// Sorted after the random pick so the summary and the encoding stay ascending.
			RandomDoubleCode(play);
			Collections.sort(balls_1);
			Collections.sort(balls_2);
			Collections.sort(balls_3);
			calculateBall();
			break;

		case WindowMessageID.PAY_SUCCESS:
			Utils.CancelProgressDialog();
			Utils.showToast(context, R.string.order_success,
					R.drawable.toast_smile);
			break;

		case WindowMessageID.INTE_DATA_OK:
			// A countdown starts only when both server times are positive. For example, endtime -
			// nowtime = 95 shows 95 down to 1, one per second, and payment is refused once
			// countTime is 30 or less.
			tv_11_5_issue.setText("\u7b2c" + issue_no + "\u671f");
			if (endtime > 0 && nowtime > 0) {
				countTime = endtime - nowtime;
				// A running countdown is replaced, not joined by a second one.
				mhandler.removeMessages(WindowMessageID.NOTIFY_TIME);
				mhandler.sendEmptyMessage(WindowMessageID.NOTIFY_TIME);
			}
			break;
		case WindowMessageID.NOTIFY_TIME:
			// Countdown to the close of the current issue, refreshed every second
			String time = Utils.toTime(countTime);
			Logger.d("Lotto11to5Fragment", "time=" + time);
			// At zero the issue is fetched again, and its INTE_DATA_OK starts the next countdown.
			if (countTime < 1) {
				mhandler.removeMessages(WindowMessageID.NOTIFY_TIME);
				initData();
			} else {
				tv_11_5_colse_time.setText(time);
				countTime--;
				mhandler.sendEmptyMessageDelayed(WindowMessageID.NOTIFY_TIME,
						1000);
			}
			break;
		}
	}

	/**
	 * what codes for mhandler messages; onMessage handles RANDOM_START, PAY_SUCCESS, INTE_DATA_OK
	 * and NOTIFY_TIME.
	 */
	private class WindowMessageID {
		public static final int SUCCESS = 0x001;
		public static final int NET_FAILED = 0x002;
		public static final int RANDOM_START = 0x003;
		public static final int PAY_SUCCESS = 0x004;
		public static final int INTE_DATA_OK = 0x005;
		public static final int NOTIFY_TIME = 0x006;
	}
}
