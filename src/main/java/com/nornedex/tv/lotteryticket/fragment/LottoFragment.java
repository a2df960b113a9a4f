/*
 * Lets a user pick a lottery bet from red and blue numbered ball grids, prices it, and submits it
 * as an order over HTTP. Ball taps, the multiple, issue-count and random-count popups, and the
 * append checkbox all edit shared fields: redBalls, blueBalls, multiNum, additionalNum and price.
 * Each change funnels through notifyDataBuyBalls, which recomputes pricemoneny and the total count
 * shown to the user. Most changes that would push the total over 2000 are refused with a toast.
 * Draw info comes from a Volley GET on first creation, random picks run as a timed Handler loop
 * with a sound, and payment builds a query string from the current picks and hands the server
 * reply to sucListener.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.lotteryticket.help.CalculatorUtils;
import com.nornedex.lotteryticket.help.CountMoney;
import com.nornedex.tv.lotteryticket.AcoountCenterActivity;
import com.nornedex.tv.lotteryticket.TicketLobbyActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.adapter.BallAdapter;
import com.nornedex.tv.lotteryticket.adapter.OrdersAdapter;
import com.nornedex.tv.lotteryticket.adapter.PayBallAdapter;
import com.nornedex.tv.lotteryticket.adapter.lottoAddAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.lotto.bean.BuyBallBean;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.LottoUtils;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.MyLotteryDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the five bottom buttons; the focus callback does nothing.
 */
public class LottoFragment extends BaseFragment implements OnFocusChangeListener,
		OnClickListener {
	private static final String TAG = "LottoFragment";
	private TicketLobbyActivity home;
	private View view;
	/**
	 * Created in onCreate, started in onResume and stopped in onStop; every request is tagged with
	 * this fragment so onDestroy can cancel them together.
	 */
	private RequestQueue mQueue;

	private TextView tv_lottery_periods, tv_lotto_close_time, tv_pay_result,
			tv_ball_tip_text, tv_betting_text, tv_lottery_open_week;
	private GridView gv_red, gv_blue, gv_result_betting, gv_multi, gv_random,
			gv_additional;
	private Button bt_multi_btm, bt_additional_btm, bt_clear_btm,
			bt_payment_btm, bt_random_btm;

	private CheckBox cb_append;
	private BallAdapter redAdapter, blueAdapter;
	private ArrayList<Integer> redBalls, blueBalls;
	private ArrayList<BuyBallBean> allBalls;
	private PayBallAdapter payBallAdapter;
	private PopupWindow multipopuwindow, additionalpopuwindow,
			randompopuwindow;
	private lottoAddAdapter multiadapter, additionaladapter, randomadapter;
	private Dialog mDialog;
	private OrdersAdapter orderAdapter;
	private List<ArrayList<Integer>> lists;

	/**
	 * Bet multiple and number of issues to chase; both start at 1 and multiply the per-bet price
	 * into count.
	 */
	public int additionalNum = 1, multiNum = 1;
	/**
	 * count is the full order total shown in tv_pay_result and sent as money; price is the cost of
	 * one bet, 2 normally or 3 when the append box is checked.
	 */
	int count = 0, price = 2;

	/**
	 * Tick counter of the random-pick animation; being static, it is shared by every instance of
	 * this fragment, and it is reset to 0 before each run.
	 */
	private static int mcount = 0;
	/**
	 * pricemoneny is the price for one multiple and one issue, before multiNum and additionalNum
	 * are applied; randomMusic is the loaded sample and soundId the playing stream, kept so the
	 * animation can stop it.
	 */
	private int pricemoneny = 0, randomMusic, soundId;
	private String uid, ck, issue_no, orderid;
	private String message = "";
	private SoundPool soundp;
	/**
	 * How many random bets to generate; above 1, the animation ends by listing that many sets in
	 * an order dialog.
	 */
	private int randomNum = 1;

	/**
	 * Bound to the looper of the thread that builds the fragment, normally the main thread; it
	 * forwards every message to onMessage, which drives the random animation and the paid-order
	 * toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "LottoFragment-----onCreate");
		// The host must be a TicketLobbyActivity, or this cast fails; its lobby_main view later
		// anchors the popups.
		home = (TicketLobbyActivity) getActivity();
		mApplication = (MyApplication) home.getApplication();
		mQueue = Volley.newRequestQueue(home,
				new HurlStack());// 初始化请求队列
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(TAG, "LottoFragment-----onCreateView");
		// Returns no view when there is no parent container to attach to.
		if (container == null) {
			return null;
		}
		// The inflated view is cached across calls, so widgets, adapters and picks survive; only
		// the first inflation loads the draw data and starts a random pick with its sound.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_lotto, container, false);
			initView();
			initData();
			RelativeLayout mViewGroup = (RelativeLayout) view
					.findViewById(R.id.layout_lotto);
			FontUtils.changeFonts(mViewGroup);
			Logger.d("joychang", "LottoFragment..null == view");
			mcount = 0;
			soundId = soundp.play(randomMusic, 1, 1, 0, 0, 1);
			mhandler.removeMessages(WindowMessageID.RANDOM_START);
			mhandler.sendEmptyMessage(WindowMessageID.RANDOM_START);
		} else {
			// A cached view still attached to its old parent must be detached first, because
			// Android refuses to add a view that already has a parent.
			ViewGroup praent = (ViewGroup) view.getParent();
			if (praent != null) {
				praent.removeView(view);
				Logger.d("joychang", "LottoFragment..praent.removeView(view)");
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(TAG, "LottoFragment-----onResume");
		if (mQueue != null) {
			mQueue.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.d(TAG, "LottoFragment-----onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.d(TAG, "LottoFragment-----onStop");
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Cancels every request tagged in RequestServer, so their listeners are not called
			// after the fragment is gone.
			mQueue.cancelAll(this);
		}
		if (soundp != null) {
			soundp.release();
		}
	}

	@Override
	protected void initView() {
		// Pool limited to one stream at a time on the system audio stream.
		soundp = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
		randomMusic = soundp.load(home, R.raw.supermario, 1);
		// The load callback only logs; playback elsewhere does not wait for it.
		soundp.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				Logger.d("joychang", "OnLoadCompleteListener...sampleId="
						+ sampleId + "-----status=" + status);
			}
		});

		// 加载布局
		loadViewLayout();
		// 寻找控件
		findViewById();
		// 设置监听
		setListener();
		// PopupMenu
		OnCreateMenu();

		// 红球适配器
		redBalls = new ArrayList<Integer>();
		// The red grid adapter is built over redBalls; click and random handlers change this same
		// list in place and then call notifyDataSetChanged.
		redAdapter = new BallAdapter(home, 1, 35, redBalls, Constant.BALL_RED);
		gv_red.setAdapter(redAdapter);
		// 蓝球适配器
		blueBalls = new ArrayList<Integer>();
		blueAdapter = new BallAdapter(home, 1, 12, blueBalls, Constant.BALL_BULE);
		gv_blue.setAdapter(blueAdapter);
		allBalls = new ArrayList<BuyBallBean>();
		// 已选号码 gridview pay Adapter
		payBallAdapter = new PayBallAdapter(home, redBalls, blueBalls);
		gv_result_betting.setAdapter(payBallAdapter);
	}

	/**
	 * Fetches the current draw. On code 200 it fills issue_no, the closing time and, when a total
	 * is present, the jackpot line; any other code shows the server's reason. issue_no stays null
	 * until this succeeds, which blocks payment in onClick.
	 */
	private void initData() {
		Logger.d(TAG, Constant.LOTTO_URL);
		RequestServer(Constant.LOTTO_URL, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						if (jo.optInt("code") == 200) {
							JSONObject list = jo.getJSONObject("list");
							issue_no = list.optString("issue");
							tv_lottery_periods.setText("第" + issue_no + "期");
							int time = list.optInt("endtime");
							tv_lotto_close_time.setText(Utils
									.getDataToString4Int(time));
							String total = list.optString("total");
							// total may be empty or the literal text null; both skip the jackpot
							// line.
							if (!total.equals("null")
									&& !TextUtils.isEmpty(total)) {
								// Commas are stripped before parsing, and the integer division
								// counts whole units of 10,000,000, e.g. "25,000,000" gives
								// 25000000 / 10000000 = 2.
								int totalNumber = Integer.parseInt(total
										.replaceAll(",", ""));
								String str = "奖池" + total + "，可开出"
										+ (totalNumber / 10000000) + "注1000万";
								SpannableStringBuilder msg = new SpannableStringBuilder(
										str);
								ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
										(home.getResources()
												.getColor(R.color.red_bar)));
								ForegroundColorSpan redSpan2 = new ForegroundColorSpan(
										(home.getResources()
												.getColor(R.color.red_bar)));
								// The first span colours the jackpot figure, from just after the
								// two-character prefix up to the full-width comma; the second
								// covers the count after 出 together with the 注 character.
								msg.setSpan(redSpan1, 2, str.indexOf("，"),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								msg.setSpan(redSpan2, str.indexOf("出") + 1,
										str.indexOf("注") + 1,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								tv_lottery_open_week.setText(msg);
							}

						} else {
							String reason = jo.optString("reason");
							Utils.showToast(home, reason, R.drawable.toast_shut);
						}

					} catch (JSONException e) {
						// A malformed reply is only logged; the labels keep their previous text.
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	protected void loadViewLayout() {
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findViewById() {
		tv_lottery_periods = (TextView) view.findViewById(R.id.lottery_periods);
		tv_lotto_close_time = (TextView) view
				.findViewById(R.id.tv_lotto_close_time);
		tv_pay_result = (TextView) view.findViewById(R.id.pay_result);
		tv_ball_tip_text = (TextView) view.findViewById(R.id.ball_tip_text);
		tv_betting_text = (TextView) view.findViewById(R.id.betting_text);
		tv_lottery_open_week = (TextView) view
				.findViewById(R.id.lottery_open_week);

		gv_red = (GridView) view.findViewById(R.id.red_ball);
		gv_blue = (GridView) view.findViewById(R.id.blue_ball);
		gv_result_betting = (GridView) view.findViewById(R.id.result_betting);
		// The summary grid is display-only: it cannot take focus or clicks, and it stays hidden
		// until a pick is made.
		gv_result_betting.setFocusableInTouchMode(false);
		gv_result_betting.setFocusable(false);
		gv_result_betting.setEnabled(false);
		gv_result_betting.setVisibility(View.INVISIBLE);

		bt_multi_btm = (Button) view.findViewById(R.id.multi_btm);
		bt_additional_btm = (Button) view.findViewById(R.id.additional_btm);
		bt_clear_btm = (Button) view.findViewById(R.id.clear_btm);
		bt_random_btm = (Button) view.findViewById(R.id.random_btm);
		bt_payment_btm = (Button) view.findViewById(R.id.payment_btm);
		cb_append = (CheckBox) view.findViewById(R.id.cb_append);

		bt_multi_btm.setText("投" + multiNum + "倍");

		// Index 3 up to 选 colours the front-zone words red; the span from after the comma up to
		// the digit 2 colours the back-zone words blue.
		String str = "（至少前区选择5个号码，后区2个号码）";
		SpannableStringBuilder msg = new SpannableStringBuilder(str);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFC7575);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(0xFF07A7D8);
		msg.setSpan(redSpan, 3, str.indexOf("选"),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		msg.setSpan(blueSpan, str.indexOf("，") + 1, str.indexOf("2"),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_ball_tip_text.setText(msg);
	}

	@Override
	protected void setListener() {
		bt_additional_btm.setOnClickListener(this);
		bt_multi_btm.setOnClickListener(this);
		bt_clear_btm.setOnClickListener(this);
		bt_random_btm.setOnClickListener(this);
		bt_payment_btm.setOnClickListener(this);

		gv_red.setOnItemClickListener(new OnItemClickListener() {

			@SuppressLint("InlinedApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Price check made before adding: the red count is taken as one larger, so the
				// 2000 limit applies to the state after this tap. Deselecting a ball skips both
				// checks.
				int moneny = (int) CountMoney.getZHNumber(5,
						redBalls.size() + 1)
						* (int) CountMoney.getZHNumber(2, blueBalls.size()) * 2
						* multiNum * additionalNum;
				if (redBalls.contains(redAdapter.getItem(position))) {
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_default);
					redBalls.remove(redAdapter.getItem(position));
				} else {
					// At most 12 red balls; a 13th tap is refused before the price check runs.
					if (redBalls.size() >= 12) {
						Utils.showToast(context, "最多12个红球",
								R.drawable.toast_shut);
						return;
					}
					if (moneny > 2000) {
						Utils.showToast(context, "投注金额不能超过2000U乐豆",
								R.drawable.toast_shut);
						return;
					}
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_red_selecet);
					redBalls.add(Integer
							.parseInt(redAdapter.getItem(position).toString()));
				}
				// Selections are kept sorted ascending, so the summary grid and the order string
				// list numbers in order.
				Collections.sort(redBalls);
				redAdapter.notifyDataSetChanged();
				notifyDataBuyBalls();
			}
		});
		gv_blue.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same check for blue, with the blue count raised by one; blue has no separate
				// count cap, only the 2000 limit.
				int moneny = (int) CountMoney.getZHNumber(5, redBalls.size())
						* (int) CountMoney.getZHNumber(2, blueBalls.size() + 1)
						* 2 * multiNum * additionalNum;
				if (blueBalls.contains(blueAdapter.getItem(position))) {
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_bule_default);
					blueBalls.remove(blueAdapter.getItem(position));
				} else {
					if (moneny > 2000) {
						Utils.showToast(context, "投注金额不能超过2000U乐豆",
								R.drawable.toast_shut);
						return;
					}
					view.findViewById(R.id.tv_ball).setBackgroundResource(
							R.drawable.ball_bule_selecet);
					blueBalls.add(Integer.parseInt(blueAdapter
							.getItem(position).toString()));
				}
				Collections.sort(blueBalls);
				blueAdapter.notifyDataSetChanged();
				notifyDataBuyBalls();
				tv_betting_text.setVisibility(View.INVISIBLE);
				gv_result_betting.setVisibility(View.VISIBLE);
			}
		});

		cb_append.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					price = 3;
				} else {
					price = 2;
				}
				notifyDataBuyBalls();
			}
		});

	}

	/**
	 * Recomputes the price from the current picks. A bet needs at least 5 red and 2 blue; below
	 * that, both totals are 0. pricemoneny covers one multiple and one issue, and count multiplies
	 * it by multiNum and additionalNum, e.g. pricemoneny 40 with multiple 5 and 3 issues gives
	 * 600. It also refreshes the summary grid and shows it in place of the hint.
	 */
	private void notifyDataBuyBalls() {
		int redCount = redBalls.size();
		int blueCount = blueBalls.size();
		if (redCount > 4 && blueCount > 1) {
			pricemoneny = (int) CountMoney.getZHNumber(5, redBalls.size())
					* (int) CountMoney.getZHNumber(2, blueBalls.size()) * price;
			count = (pricemoneny * multiNum * additionalNum);
			tv_pay_result.setText(count + "U乐豆");
		} else {
			pricemoneny = 0;
			count = 0;
			tv_pay_result.setText("0U乐豆");
		}

		payBallAdapter.setNotifyData(redBalls, blueBalls);
		payBallAdapter.notifyDataSetChanged();
		tv_betting_text.setVisibility(View.INVISIBLE);
		gv_result_betting.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multi_btm:
			showmultiMenu();
			break;
		case R.id.additional_btm:
			showAdditionalMenu();
			break;
		case R.id.clear_btm:
			clearSelected();
			break;
		case R.id.random_btm:
			StartRandom();
			break;
		case R.id.payment_btm:
			// An unpriced bet is detected by the label text, so this literal must match what
			// notifyDataBuyBalls and clearSelected write.
			if (tv_pay_result.getText().equals("0U乐豆")) {
				Utils.showToast(context, "请先进行投注!", R.drawable.toast_smile);
			} else {
				// No issue yet: the draw is fetched again and this payment is refused, so the user
				// must press pay once more.
				if (issue_no == null) {
					initData();
					Utils.showToast(home, "暂未获取到奖期，无法进行投注!",
							R.drawable.toast_shut);

				} else {
					ck = mApplication.getCk();
					uid = mApplication.getUid();
					// An empty uid or session key means no login, so the user centre opens instead
					// of paying.
					if ("".equals(uid) || "".equals(ck)) {
						Intent i = new Intent(home, UserCenterAcivity.class);
						startActivity(i);
					} else {
						Pay4order();
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Restarts the random animation: resets the tick counter, plays the sound, and replaces any
	 * pending tick with an immediate one, so two loops never run at once.
	 */
	private void StartRandom() {
		mcount = 0;
		soundId = soundp.play(randomMusic, 1, 1, 0, 0, 1);
		mhandler.removeMessages(WindowMessageID.RANDOM_START);
		mhandler.sendEmptyMessage(WindowMessageID.RANDOM_START);
	}

	/**
	 * Every GET goes through here with the shared error listener and is tagged with this fragment
	 * for cancelAll.
	 */
	private void RequestServer(String requestUrl, Listener<String> sucListener) {
		StringRequest strRe = new StringRequest(Request.Method.GET,
				requestUrl, sucListener, errorListener());
		strRe.setTag(this);
		mQueue.add(strRe);
	}

	private void Pay4order() {
		// The whole total is checked here: the append box raises the price after the menus
		// checked multiples and issues.
		if (count <= 2000) {
			// The progress dialog shown here is closed by the reply handlers or the error
			// listener.
			message = "请稍后，正在提交订单...";
			Utils.createMyProgressDialog(home, message);
			// Query fields are uid, multiple, issue, number of issues, total money, one order,
			// session key, source and province, followed by subtype 1 when append is on and 0
			// otherwise.
			StringBuilder sb = new StringBuilder();
			sb.append("uid=" + uid);
			sb.append("&multiple=" + multiNum);
			sb.append("&issue=" + issue_no);
			sb.append("&issues=" + additionalNum);
			sb.append("&money=" + count);
			sb.append("&num=1");
			sb.append("&ck=" + ck);
			sb.append("&source=" + fromplat);
			sb.append("&province=" + province);
			if (cb_append.isChecked()) {
				sb.append("&subtype=1");
			} else {
				sb.append("&subtype=0");
			}
			// Numbers are zero-padded to two digits, so 7 becomes 07.
			DecimalFormat format = new DecimalFormat("00");

			sb.append("&c=");
			// More than 5 red or more than 2 blue marks that zone with a leading star. Numbers are
			// joined by an encoded dash, and the red and blue groups by an encoded plus.
			if (redBalls.size() > 5) {
				sb.append("*");
			}
			String and = Utils.getEncodeString("-");
			for (Integer red : redBalls) {
				sb.append(format.format(red) + and);
			}
			sb.delete(sb.length() - 1, sb.length());
			sb.append(Utils.getEncodeString("+"));
			if (blueBalls.size() > 2) {
				sb.append(Utils.getEncodeString("*"));
			}
			for (Integer blue : blueBalls) {
				sb.append(format.format(blue) + and);
			}
			sb.delete(sb.length() - 1, sb.length());
			String requestUrl = Constant.ORDER_LOTTO_URL + sb.toString();
			// the session key is masked in the log
			Logger.d(TAG, "pay4url=" + requestUrl.replace("&ck=" + ck, "&ck=***"));
			RequestServer(requestUrl, sucListener());
		} else {
			Utils.showToast(home, "投注金额不能超过2000U乐豆", R.drawable.toast_smile);

		}

	}

	/**
	 * Timeouts get a server-timeout toast, auth failures are only logged, and all other errors ask
	 * the user to check the network; the progress dialog is closed in every case.
	 */
	private ErrorListener errorListener() {
		return new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					Logger.e(TAG, "请求超时");
					Utils.showToast(home, R.string.server_overtime,
							R.drawable.toast_err);
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG,
							"AuthFailureError=" + error.toString());
				} else {
					Utils.showToast(home, "请检查您的网络连接",
							R.drawable.toast_err);
				}
				Utils.CancelProgressDialog();
			}
		};
	}

	/**
	 * Order reply handling. Code 200 schedules PAY_SUCCESS half a second later, which closes the
	 * progress dialog and shows success. Code 40003 shows the reason and opens the account centre
	 * with isfrom 1 and the order total as moneny. Any other code shows the reason. A null reply
	 * does nothing.
	 */
	private Listener<String> sucListener() {
		return new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Logger.d(TAG, "response=" + response);
				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						int code = jo.optInt("code");
						if (code == 200) {
							mhandler.sendEmptyMessageDelayed(
									WindowMessageID.PAY_SUCCESS, 500);
						} else if (code == 40003) {
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
							Intent intent = new Intent(home,
									AcoountCenterActivity.class);
							Bundle b = new Bundle();
							b.putInt("isfrom", 1);
							b.putInt("moneny", count);
							if (b != null)
								intent.putExtras(b);
							startActivity(intent);
						} else {
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.CancelProgressDialog();
						Utils.showToast(home, "订单提交失败!", R.drawable.toast_shut);
					}
				}
			}
		};
	}

	@SuppressWarnings("unchecked")
	private void onMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WindowMessageID.RANDOM_START:
				Logger.d("joychang", "mcount==" + mcount);
				if (mcount > 5) {
					soundp.stop(soundId);
					mhandler.removeMessages(WindowMessageID.RANDOM_START);
					Collections.sort(blueBalls);
					Collections.sort(redBalls);
					notifyDataBuyBalls();
					// With randomNum above 1, that many fresh sets are drawn, each stored as the
					// red numbers followed by the blue ones; the picks left on screen are the last
					// set drawn.
					if (randomNum > 1) {
						lists = new ArrayList<ArrayList<Integer>>();
						for (int j = 0; j < randomNum; j++) {
							RandomDoubleCode(5, 2);
							ArrayList<Integer> list = new ArrayList<Integer>();
							// The copy keeps stored sets intact when the next draw clears
							// redBalls.
							list = (ArrayList<Integer>) redBalls.clone();
							list.addAll(blueBalls);
							lists.add(list);
							Logger.d(TAG, "lists=" + lists.toString());
						}
						showOrderPay();
					}
				} else {
					RandomDoubleCode(5, 2);
					mhandler.sendEmptyMessageDelayed(
							WindowMessageID.RANDOM_START, 300);
					mcount++;
				}
				break;
			case WindowMessageID.PAY_SUCCESS:
				Utils.CancelProgressDialog();
				Utils.showToast(context, R.string.order_success,
						R.drawable.toast_smile);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Replaces the picks with redNum distinct red and blueNum distinct blue values, retrying on
	 * duplicates; a count of 0 leaves that zone untouched. Counts above 35 or 12 clear the lists
	 * but draw nothing, so the retry loops never need more distinct values than the ranges hold.
	 */
	public void RandomDoubleCode(int redNum, int blueNum) {
		if (redNum != 0) {
			redBalls.clear();
		}
		if (blueNum != 0) {
			blueBalls.clear();
		}
		if (redNum > 35 || blueNum > 12) {
		} else {
			while (redBalls.size() < redNum) {
				Integer temp = CalculatorUtils.getRandomNumber(1, 35);
				if (!redBalls.contains(temp))
					redBalls.add(temp);
			}
			while (blueBalls.size() < blueNum) {
				Integer temp = CalculatorUtils.getRandomNumber(1, 12);
				if (!blueBalls.contains(temp))
					blueBalls.add(temp);
			}
			if (redNum != 0) {
				redAdapter.notifyDataSetChanged();
			}
			if (blueNum != 0) {
				blueAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Returns everything to the empty state: multiple and issues back to 1, totals to 0, no balls,
	 * and append off.
	 */
	public void clearSelected() {
		bt_multi_btm.setText("倍数");
		bt_additional_btm.setText("追期");
		tv_pay_result.setText("0U乐豆");
		gv_multi.setSelection(0);
		gv_additional.setSelection(0);
		multiNum = 1;
		additionalNum = 1;
		pricemoneny = 0;
		count = 0;
		redBalls.clear();
		blueBalls.clear();
		cb_append.setChecked(false);
		redAdapter.notifyDataSetChanged();
		blueAdapter.notifyDataSetChanged();
		// Set after unchecking the box, because its listener calls notifyDataBuyBalls, which shows
		// the summary grid; these lines put the hint back.
		tv_betting_text.setVisibility(View.VISIBLE);
		gv_result_betting.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds three full-screen popups once, for issues, multiple and random count. Each item click
	 * parses the tapped value, checks the new total against 2000 and restores the old value if it
	 * is over, e.g. pricemoneny 100 with multiple 10 and 3 issues gives 3000 and is refused.
	 */
	private void OnCreateMenu() {
		// 追期
		View additional = View.inflate(home, R.layout.lotto_additional_view,
				null);
		gv_additional = (GridView) additional
				.findViewById(R.id.additional_betting);
		gv_additional.setSelector(R.drawable.lotto_add_selecet);
		additionalpopuwindow = new PopupWindow(additional,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		additionalpopuwindow.setOutsideTouchable(true);
		additionalpopuwindow.setTouchable(true);
		// A focusable popup receives key events, so its grid can handle the back key.
		additionalpopuwindow.setFocusable(true);
		additionaladapter = new lottoAddAdapter(home,
				LottoUtils.getData(1), 1);
		gv_additional.setAdapter(additionaladapter);
		gv_additional.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int oldAdditionalNum = additionalNum;
				additionalNum = Integer.parseInt((String) additionaladapter
						.getItem(position));
				if (pricemoneny * additionalNum * multiNum > 2000) {
					additionalNum = oldAdditionalNum;
					Utils.showToast(context, "投注金额不能超过2000U乐豆",
							R.drawable.toast_shut);
				} else {
					view.findViewById(R.id.tv_lottoadd).setBackgroundResource(
							R.drawable.lotto_add_selecet);
					bt_additional_btm.setText("追" + additionalNum + "期");
					notifyDataBuyBalls();
					additionalpopuwindow.dismiss();
					// After a valid choice, focus moves to the pay button for remote navigation.
					bt_payment_btm.requestFocus();
				}
			}
		});
		gv_additional.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses on key-down rather than key-up; returning false lets the event
				// continue.
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						additionalpopuwindow.dismiss();
						break;
					}
				}
				return false;
			}
		});
		// 追倍
		View multi = View.inflate(home, R.layout.lotto_multi_betting, null);
		gv_multi = (GridView) multi.findViewById(R.id.multi_betting_grid);
		gv_multi.setSelector(R.drawable.lotto_add_selecet);
		multipopuwindow = new PopupWindow(multi,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		multipopuwindow.setOutsideTouchable(true);
		multipopuwindow.setTouchable(true);
		multipopuwindow.setFocusable(true);
		multiadapter = new lottoAddAdapter(home, LottoUtils.getData(0),
				0);
		gv_multi.setAdapter(multiadapter);
		gv_multi.setSelection(1);
		gv_multi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int oldMultiNum = multiNum;
				multiNum = Integer.parseInt((String) multiadapter
						.getItem(position));
				if (pricemoneny * multiNum * additionalNum > 2000) {
					multiNum = oldMultiNum;
					Utils.showToast(context, "投注金额不能超过2000U乐豆",
							R.drawable.toast_shut);
				} else {
					bt_multi_btm.setText("投" + multiNum + "倍");
					notifyDataBuyBalls();
					multipopuwindow.dismiss();
					bt_payment_btm.requestFocus();
				}
			}
		});
		gv_multi.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						multipopuwindow.dismiss();
						break;
					}
				}
				return false;
			}
		});
		// 随机
		View random_multi = View.inflate(home, R.layout.lotto_multi_betting,
				null);
		gv_random = (GridView) random_multi
				.findViewById(R.id.multi_betting_grid);
		gv_random.setSelector(R.drawable.lotto_add_selecet);
		randompopuwindow = new PopupWindow(random_multi,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		randompopuwindow.setOutsideTouchable(true);
		randompopuwindow.setTouchable(true);
		randompopuwindow.setFocusable(true);
		randomadapter = new lottoAddAdapter(home, LottoUtils.getData(3),
				3);
		gv_random.setAdapter(randomadapter);
		gv_random.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int oldRandomNum = randomNum;
				randomNum = Integer.parseInt((String) randomadapter
						.getItem(position));
				// The random count is checked against the current price, so with no priced pick
				// (pricemoneny 0) any count passes.
				if (randomNum * pricemoneny * multiNum * additionalNum > 2000) {
					randomNum = oldRandomNum;
					Utils.showToast(context, "投注金额不能超过2000U乐豆",
							R.drawable.toast_shut);
				} else {
					randompopuwindow.dismiss();
					StartRandom();
				}
			}
		});
		gv_random.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						randompopuwindow.dismiss();
						break;
					}
				}
				return false;
			}
		});
	}

	@SuppressLint("InflateParams")
	private void showOrderPay() {
		MyLotteryDialog.Builder builder = new MyLotteryDialog.Builder(context);
		View mView = View.inflate(context, R.layout.lottery_order, null);
		ListView lv_lottery_order = (ListView) mView
				.findViewById(R.id.lottery_order_list);
		orderAdapter = new OrdersAdapter(home, lists);
		lv_lottery_order.setAdapter(orderAdapter);
		builder.setContentView(mView);
		builder.setPositiveButton("立即支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Pay4order();
			}
		});
		builder.setNeutralButton("取消支付", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDialog.dismiss();
				randomNum = 1;
			}
		});
		mDialog = builder.create();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				// Back is consumed so it cannot close the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		mDialog.show();

	}

	private void showAdditionalMenu() {
		additionalpopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0,
				0);
		// Width and height of -1 keep the popup's current size, so this only places it at 0,0.
		additionalpopuwindow.update(0, 0, -1, -1);
	}

	@SuppressWarnings("deprecation")
	private void showmultiMenu() {
		// Highlights the second multiple option each time the menu opens.
		gv_multi.setSelection(1);
		multipopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0, 0);
		multipopuwindow.update(0, 0, -1, -1);
	}

	@SuppressWarnings("unused")
	private void showRandomMenu() {
		randompopuwindow.showAtLocation(home.lobby_main, Gravity.CENTER, 0, 0);
		randompopuwindow.update(0, 0, -1, -1);
	}

	/**
	 * Message ids for mhandler; onMessage acts on RANDOM_START and PAY_SUCCESS.
	 */
	private class WindowMessageID {
		public static final int SUCCESS = 0x0001;
		public static final int NET_FAILED = 0x0002;
		public static final int RANDOM_START = 0x0003;
		public static final int PAY_SUCCESS = 0x0004;
		public static final int PAY_ORDER = 0x0005;
	}

}
