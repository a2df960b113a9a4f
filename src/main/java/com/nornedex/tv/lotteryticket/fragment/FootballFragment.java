/*
 * Shows the football betting screen for one pool type, loads that pool's match odds over Volley,
 * keeps a bet slip in step with the matches the user picks, works out bet count, stake and top
 * bonus, and submits the order. The type passed to the constructor chooses the odds URL and
 * whether bets are parlays (串) or single-match (单关). Selection changes come from
 * FootballMatchAdapter through itemStatusListener into the slip list and into calculateCount or
 * calculateCount_DG, which set count and paymoney. Pay4order later reads paymoney, doubles and the
 * chosen chuans to build the order URL, and a successful order is confirmed through mhandler a
 * second later.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.lotteryticket.help.CalculatorUtils;
import com.nornedex.lotteryticket.help.CountMoney;
import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;
import com.nornedex.tv.lotteryticket.AcoountCenterActivity;
import com.nornedex.tv.lotteryticket.BaseActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.adapter.FootballAddAdapter;
import com.nornedex.tv.lotteryticket.adapter.FootballChuanAdapter;
import com.nornedex.tv.lotteryticket.adapter.FootballMatchAdapter;
import com.nornedex.tv.lotteryticket.adapter.FootballPayMatchAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.controlview.ChuanxuanStatusChangedListener;
import com.nornedex.tv.lotteryticket.football.bean.FMatch;
import com.nornedex.tv.lotteryticket.football.bean.FMatchList;
import com.nornedex.tv.lotteryticket.football.bean.FootballMatchInfo;
import com.nornedex.tv.lotteryticket.football.bean.MatchGroup;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.network.GsonRequest;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.LottoUtils;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足彩的fragment
 */
@SuppressLint({ "ResourceAsColor", "ValidFragment" })
public class FootballFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = "FootballFragment";
	// Hosting activity, set in onCreate; it is the context for toasts, progress dialogs, popups
	// and intents.
	public BaseActivity home = null;
	private ListView lv_athletics_content;
	// Flat list of every match across all day groups, built by getAllData; it stays null until the
	// first odds load succeeds, which the multiple button checks.
	private List<FMatch> fmatchdata;
	private LinearLayout ll_data_error;
	private Button bt_football_payment_inner, bt_betting_more_bt_inner, bt_multi_btn_inner;
	private Button bt_football_clear_inner, bt_refresh;
	private View view;
	private RelativeLayout layout_show_info_layout;
	private TextView tv_fb_betting_money, tv_max_prize;
	private TextView no_data, tv_betting_time;
	private FootballMatchAdapter fmAdapter;
	private FootballChuanAdapter chuandapter;
	private PopupWindow chuanxuanpopuwindow, multipopuwindow;
	private GridView gv_chuanview, gv_multi;
	// Chuan levels offered in the popup grid; selectchuans holds the chosen subset, and
	// initChuanData resets both to just level 2.
	private ArrayList<Integer> footchuans;
	private ArrayList<Integer> selectchuans;
	// uid and ck are read from the application at pay time; paymoney is the stake string written
	// by setPayMoney and parsed again by Pay4order.
	private String uid, ck, orderid,paymoney;
	private FootballAddAdapter multiadapter;
	// One MatchGroup per day, holding the index in fmatchdata of that day's first match.
	private ArrayList<MatchGroup> groups;
	// Bet-slip items in the order the matches were picked; row positions in
	// lv_football_selected_list match indexes here, which the slip click handler relies on.
	private LinkedList<CountMoney.ItemStatus> unDanList;// 有序的
	private ChuanxuanStatusChangedListener itemStatusListener;
	private FootballPayMatchAdapter pmAdapter;
	private ListView lv_football_selected_list;
	// Created once in initData, started and stopped with the fragment; every request is tagged
	// with this fragment so onDestroy can cancel them.
	public RequestQueue mQueue;
	private Map<String, Boolean> map;
	/**
	 * 最新的选中的场数
	 */
	private int lastSelectedMatchesCount = 0;
	// Highest parlay level for the current selection, the number of picked matches capped at 8.
	private int chuanLevel;
	// Number of bets (注数) for the current selection and chuan choice.
	private int count;
	// Bet multiple chosen in the multiple grid; 1 until the user picks another.
	private int doubles = 1;
	private String message="";
	// True after the odds request succeeded, false after it failed.
	private boolean isDataOk = false;
	// Pool type from the constructor; it drives the request URL, the button labels and which count
	// method runs.
	private int FType=Constant.FOOTBALL_SPF;
	// Forwards each message to onMessage; used to post the order-success notice with a delay.
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onMessage(msg);
		}

	};

	public FootballFragment(int Ftype) {
		super();
		this.FType=Ftype;
	}

	// Message codes for mhandler; in this class only PAY_SUCCESS is sent.
	private class WindowMessageID {
		public static final int SUCCESS = 1;
		public static final int NET_FAILED = 2;// 网络故障
		public static final int RANDOM_START = 3;
		public static final int PAY_SUCCESS = 4;// 支付成功
		public static final int PAY_ORDER = 5;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate...");
		home = (BaseActivity) getActivity();
		mApplication = (MyApplication) home.getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is created.
		if (container == null) {
			return null;
		}
		// The inflated view is cached, so initView and initData run once; on later calls it is
		// detached from its old parent so it can be attached again.
		if (null == view) {
			view = inflater.inflate(R.layout.layout_football, container,false);
			initView();
			initData();
			ViewGroup mViewGroup = (RelativeLayout) view
					.findViewById(R.id.layout_football);
			FontUtils.changeFonts(mViewGroup);
			Logger.d("joychang", "FootballFragment..null == view");
		} else {
			ViewGroup praent = (ViewGroup) view.getParent();
			if (null != praent) {
				praent.removeView(view);
				Logger.d("joychang", "FootballFragment..praent.removeView(view)");
			}
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.d(TAG, "onStart...");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restarts the queue that onStop halted, so requests queued meanwhile go out again.
		if (mQueue != null) {
			mQueue.start();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Cancels by the same tag that footballRequest and RequestServer set, dropping replies
			// for a destroyed fragment.
			mQueue.cancelAll(this);
		}

	}

	private void initData() {
		 // The first call creates mQueue; a retry from bt_refresh reuses it.
		 if (mQueue == null) {
			 mQueue = Volley.newRequestQueue(home,new HurlStack());
		 }
		// Each pool type picks its odds URL and the tab that focus moves up to from the list; an
		// unknown type sends no request.
		switch (FType) {
		case Constant.FOOTBALL_SPF://默认足彩
			 lv_athletics_content.setNextFocusUpId(R.id.rb_football_spf);
			 footballRequest(Constant.HOST_URL + "/api/fblottery/select/odds?poolcode=had");
			break;
		case Constant.FOOTBALL_RQ://对阵让
			 lv_athletics_content.setNextFocusUpId(R.id.rb_football_rq);
			 footballRequest(Constant.HOST_URL + "/api/fblottery/select/odds?poolcode=hhad");
			break;
		case Constant.FOOTBALL_DG_SPF://	单关赛事
			 lv_athletics_content.setNextFocusUpId(R.id.rb_football_dg_spf);
			 footballRequest(Constant.HOST_URL + "/api/fblottery/select/odds?poolcode=had&single=1");
			break;
		case Constant.FOOTBALL_DG_RQ://单关让胜
			 lv_athletics_content.setNextFocusUpId(R.id.rb_football_dg_rq);
			 footballRequest(Constant.HOST_URL + "/api/fblottery/select/odds?poolcode=hhad&single=1");
			break;
		default:
			break;
		}
	
	}

	@Override
	protected void initView() {
		// OnCreateMenu runs last and creates chuandapter, which the listeners from setListener use
		// only later, on user input.
		loadViewLayout();
		findViewById();
		setListener();
		OnCreateMenu();
	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void findViewById() {
		lv_athletics_content = (ListView) view
				.findViewById(R.id.athletics_content);// 该页面是由两部分侧对而成（让球，非让球）
		lv_athletics_content.setItemsCanFocus(true);
		// A transparent selector, because the rows draw their own focus state.
		lv_athletics_content.setSelector(new ColorDrawable(0));// 注掉此编码，会使item失去焦点时不显示焦点。

		no_data = (TextView) view.findViewById(R.id.no_data);
		no_data.setVisibility(View.GONE);
		layout_show_info_layout = (RelativeLayout) view
				.findViewById(R.id.show_info_layout);

		lv_football_selected_list = (ListView) view
				.findViewById(R.id.football_selected_list);// 选中的投注单列表
		lv_football_selected_list.setSelector(R.drawable.item_bg_football);

		bt_betting_more_bt_inner = (Button) view
				.findViewById(R.id.betting_more_bt_inner);// 多串
		bt_multi_btn_inner = (Button) view.findViewById(R.id.multi_btn_inner);// 多倍
		bt_football_clear_inner = (Button) view
				.findViewById(R.id.football_clear_inner);// 清空
		bt_football_payment_inner = (Button) view
				.findViewById(R.id.football_payment_inner);// 支付
		tv_betting_time = (TextView) view.findViewById(R.id.tv_betting_time);
		tv_fb_betting_money = (TextView) view
				.findViewById(R.id.fb_betting_money);
		tv_max_prize = (TextView) view.findViewById(R.id.max_prize);

		ll_data_error = (LinearLayout) view.findViewById(R.id.ll_data_error);
		ll_data_error.setVisibility(View.GONE);

		bt_refresh = (Button) view.findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(this);
		// Single-match pools have no parlay, so the chuan button only shows 单关.
		if(FType==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ){
			bt_betting_more_bt_inner.setText("单关");
		}

	}

	@Override
	protected void setListener() {
		bt_betting_more_bt_inner.setOnClickListener(this);
		bt_multi_btn_inner.setOnClickListener(this);
		bt_football_clear_inner.setOnClickListener(this);
		bt_football_payment_inner.setOnClickListener(this);
		// Runs on each pick change: rebuilds the slip from the adapter's ordered selection, then
		// recomputes. In parlay pools, fewer than two picks only resets the bottom bar; for
		// example a first pick gives 0 bets, and a second pick reaches calculateCount.
		itemStatusListener = new ChuanxuanStatusChangedListener() {
			@Override
			public void onSelectChanged(int tag, int currentSelectedCount,
					int dingdanCount) {
				// 显示投注单
				LinkedHashMap<String, ItemStatus> selectedMatches = fmAdapter
						.getSelectedMatches();
				// A fresh list and adapter each time, so the slip always mirrors
				// getSelectedMatches exactly.
				unDanList = new LinkedList<CountMoney.ItemStatus>();
				Iterator<Map.Entry<String, ItemStatus>> itemItera = selectedMatches
						.entrySet().iterator();
				while (itemItera.hasNext()) {
					Map.Entry<String, ItemStatus> entry = itemItera.next();
					ItemStatus item = entry.getValue();
					unDanList.add(item);
				}
				pmAdapter = new FootballPayMatchAdapter(context, unDanList);
				lv_football_selected_list.setAdapter(pmAdapter);
				if (FType ==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ) {
					calculateCount_DG(selectedMatches);
				}else{
					// 全部清空,或只选中一场时
					if (currentSelectedCount < 2) {
						resetBottomBar();
						// Recorded before the early return as well, because calculateCount
						// compares against it to tell whether the match count changed.
						lastSelectedMatchesCount = currentSelectedCount;
						return;
					}
					calculateCount(selectedMatches);
				}
			
				lastSelectedMatchesCount = currentSelectedCount;
			}
		};

		lv_athletics_content.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return keyCode == event.getKeyCode();
			}

		});

		lv_football_selected_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i(TAG, "lv_football_selected_list....");

			}
		});
		// Clicking a slip row drops that pick from both the match adapter and the slip, then
		// recomputes the totals with the same rules as itemStatusListener.
		lv_football_selected_list
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The last row is about to vanish, so focus moves to the pay button before
						// the list empties.
						if(unDanList.size()==1){
							bt_football_payment_inner.requestFocus();
						}
						// Removed from fmAdapter by match id first, while unDanList still holds
						// the item at this position.
						fmAdapter.remove(unDanList.get(position).matchId);
						unDanList.remove(position);
						pmAdapter.notifyDataSetChanged();

						int currentSelectedCount = fmAdapter
								.getCurrentSelectedCount();
						LinkedHashMap<String, ItemStatus> selectedMatches = fmAdapter
								.getSelectedMatches();
						if(FType==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ){
							calculateCount_DG(selectedMatches);
						}else{
							if (fmAdapter.getCurrentSelectedCount() < 2) {
								resetBottomBar();
								lastSelectedMatchesCount = currentSelectedCount;
								return;
							}
							calculateCount(selectedMatches);
						}
						lastSelectedMatchesCount = currentSelectedCount;
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.multi_btn_inner:// 单倍 双倍
			// The multiple menu opens only once match data has loaded.
			if(fmatchdata!=null&&fmatchdata.size()>0){
				showmultiMenu();
			}
			break;
		case R.id.betting_more_bt_inner:// 串关
			// The chuan menu exists only for parlay pools; in single pools the button does
			// nothing.
			if(FType==Constant.FOOTBALL_SPF||FType==Constant.FOOTBALL_RQ){
				showAdditionalMenu();
			}
			break;
		case R.id.football_clear_inner:
			clearData();
			break;
		case R.id.football_payment_inner:// 下单
			ck = mApplication.getCk();
			uid = mApplication.getUid();
			// An empty uid or ck means nobody is logged in, so the user center opens instead of
			// ordering.
			if ("".equals(uid) || "".equals(ck)) {
				Intent i = new Intent(home, UserCenterAcivity.class);
				startActivity(i);
			} else {
				Pay4order();
			}
			break;
		case R.id.bt_refresh://重试
			 initData();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求服务器处理生单,错误信息在网络请求中提示
	 * 
	 * 该过程是个异步的过程。
	 */
	private void Pay4order() {
		// Checks the selection, caps the stake at 20000, then builds a GET query and sends it; the
		// answer arrives later in sucListener or errorListener.
		LinkedHashMap<String, ItemStatus> selectedMatches;
		selectchuans = chuandapter.getSelectedTip();
		if(FType==Constant.FOOTBALL_SPF||FType==Constant.FOOTBALL_RQ){
			if (fmAdapter == null) {
				Utils.showToast(home, "至少选择两场比赛", R.drawable.toast_smile);
				return;
			}
			selectedMatches = fmAdapter.getSelectedMatches();
			// Parlay pools need at least two matches and at least one chosen chuan.
			if (selectedMatches.size() < 2|| (selectedMatches.size() >= 2 && selectchuans.size() < 1)) {
				Utils.showToast(home, "至少选择两场比赛和一种串选玩法",R.drawable.toast_smile);
				return;
			}
		}else{
			if (fmAdapter == null) {
				Utils.showToast(home, "至少选择一场比赛", R.drawable.toast_smile);
				return;
			}
			selectedMatches = fmAdapter.getSelectedMatches();
			if(selectedMatches.size()< 1){
				Utils.showToast(home, "至少选择一场场比赛", R.drawable.toast_smile);
				return;
			}
		}
		
		// paymoney is count × doubles × 2, for example 6 bets at 3× gives 36, which passes the
		// cap.
		if (Integer.parseInt(paymoney) <= 20000) {// 20000
			message = "请稍后，正在提交订单...";
			Utils.createMyProgressDialog(home, message);
			StringBuilder sb = new StringBuilder();
			sb.append("uid=" + uid);
			sb.append("&sport=fb");
			// hhad is sent for both handicap pools and had for both plain ones.
			if(FType==Constant.FOOTBALL_DG_RQ||FType==Constant.FOOTBALL_RQ){
				sb.append("&pool=hhad");
			}else{
				sb.append("&pool=had");
			}
			sb.append("&multiple=" + doubles);
			sb.append("&money=" + paymoney);
			sb.append("&ck=" + ck);
			sb.append("&source=" + fromplat);
			sb.append("&province=" + province);
			sb.append("&select=");
			if(FType==Constant.FOOTBALL_SPF||FType==Constant.FOOTBALL_RQ){
				// For chosen levels [2,3] this appends "2x1|3x1|", and the trailing '|' is then
				// removed to give "2x1|3x1".
				for (int chuan : selectchuans) {
					sb.append(chuan + "x1" + "|");
				}
				sb.delete(sb.length() - 1, sb.length());// 去掉最后字符'|'
			}else if(FType==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ){
				sb.append("1x1");
			}
			sb.append("&c=");
			Iterator<Map.Entry<String, ItemStatus>> itemItera = selectedMatches
					.entrySet().iterator();
			// Each pick's toString is joined with commas; the checks above guarantee at least one
			// pick, so removing the last comma is sound.
			StringBuffer matchSelections = new StringBuffer();
			while (itemItera.hasNext()) {
				Map.Entry<String, ItemStatus> entry = itemItera.next();
				ItemStatus item = entry.getValue();
				matchSelections.append(item.toString() + ",");
			}
			matchSelections.delete(matchSelections.length() - 1, matchSelections.length());// 去掉最后字符','
			sb.append(Utils.getEncodeString(matchSelections.toString()));
			String requestUrl = Constant.ORDER_MATCH_URL + sb.toString();
			Logger.d(TAG, "requestUrl====" + requestUrl);
			// No params map is passed, so everything travels in the query string.
			RequestServer(requestUrl, sucListener(), null);
		} else {
			Utils.showToast(home, "投注金额不能超过20000U乐豆", R.drawable.toast_smile);
		}

	}

	// Sends a GET StringRequest carrying a Basic Authorization header, with the given success
	// listener and the shared order error listener.
	private void RequestServer(String requestUrl,
			Listener<String> sucListener, final Map<String, String> params) {
		StringRequest sr = new StringRequest(Request.Method.GET,
				requestUrl,
				sucListener, errorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The two strings are joined with ':' and Base64-encoded without line breaks to
				// form the Basic header value.
				String creds = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
				String auth = "Basic "
						+ new String(Base64.encode(creds.getBytes(),
								Base64.NO_WRAP));
				headers.put("Authorization", auth);
				return headers;
			}

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				return params;
			}
		};
		// Tagged so onDestroy can cancel it.
		sr.setTag(this);
		mQueue.add(sr);
	}

	/**
	 * 清空数据
	 */
	private void clearData() {
		bt_multi_btn_inner.setText("倍投");
		// The labels, multiple, bonus and chuan choice return to the defaults of 1× and 2串1 (单关 in
		// single pools). The adapters and bet count are reset only once match data has loaded.
		bt_betting_more_bt_inner.setText(FType==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ ? "单关" : "2串1");
		// Both grids return to their first item so reopening the popups starts from the default.
		gv_multi.setSelection(0);
		gv_chuanview.setSelection(0);
		doubles = 1;
		setBonus(0.0);
		// Both adapters exist only after data loaded and a pick was made; before that there is no
		// selection to clear.
		if (fmAdapter != null && pmAdapter != null) {
			fmAdapter.clearData();
			pmAdapter.clearData();
			// Builds new chuan lists and hands them to the adapter, so the grid shows 2串1 selected
			// again.
			initChuanData();
			chuandapter.setNotifyData(footchuans, selectchuans);
			lastSelectedMatchesCount = 0;
			count = 0;
			setPayMoney(count, doubles);
		}

	}

	/*
	 * 生成串选界面
	 */
	private void OnCreateMenu() {
		// Builds the two full-screen popups once: the chuan grid and the multiple grid, each with
		// click and back-key handling.
		View chuanview = View.inflate(home, R.layout.lotto_additional_view,null);
		gv_chuanview = (GridView) chuanview.findViewById(R.id.additional_betting);
		gv_chuanview.setSelector(R.drawable.lotto_add_foucs);
		chuanxuanpopuwindow = new PopupWindow(chuanview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		chuanxuanpopuwindow.setOutsideTouchable(true);
		chuanxuanpopuwindow.setTouchable(true);
		chuanxuanpopuwindow.setFocusable(true);
		// Run before the adapter is built so it starts with level 2 offered and chosen.
		initChuanData();
		chuandapter = new FootballChuanAdapter(home, footchuans, selectchuans);
		gv_chuanview.setAdapter(chuandapter);
		gv_chuanview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				footchuans = chuandapter.getFootchuans();
				selectchuans = chuandapter.getSelectedTip();
				int select = footchuans.get(position);
				// Toggles a level; the last chosen level cannot be removed, so at least one chuan
				// always stays selected.
				if (selectchuans.contains(select)) {
					if (selectchuans.size() == 1) {
						Utils.showToast(home, "至少选择一种串选方式",R.drawable.toast_shut);
						return;
					}
					// get returns an Integer, so remove(Object) drops that value rather than an
					// index.
					selectchuans.remove(footchuans.get(position));
					view.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_default);
				} else {
					selectchuans.add(select);
					view.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_selecet);
				}
				chuandapter.setNotifyData(footchuans, selectchuans);
				// Recomputes with the new chuan set without rebuilding the list, unlike
				// calculateCount.
				calculateCount2(fmAdapter.getSelectedMatches());
			}
		});
		gv_chuanview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按下action
				if (event.getAction() != KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						chuanxuanpopuwindow.dismiss();
						bt_football_payment_inner.requestFocus();
						break;
					}
				}
				return false;
			}
		});
		// 生成多倍菜单
		View multi = View.inflate(home, R.layout.lotto_multi_betting, null);
		gv_multi = (GridView) multi.findViewById(R.id.multi_betting_grid);
		gv_multi.setSelector(R.drawable.lotto_add_selecet);
		multipopuwindow = new PopupWindow(multi, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		multipopuwindow.setOutsideTouchable(true);
		multipopuwindow.setTouchable(true);
		multipopuwindow.setFocusable(true);
		multiadapter = new FootballAddAdapter(home, LottoUtils.getData(0), 0);
		gv_multi.setAdapter(multiadapter);
		gv_multi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Grid items are number strings, parsed into the multiple.
				doubles = Integer.parseInt((String) multiadapter.getItem(position));
				multipopuwindow.dismiss();
				bt_multi_btn_inner.setText("投" + doubles + "倍");
				// Recomputes totals with the new multiple while keeping the chosen chuans.
				calculateCount2(fmAdapter.getSelectedMatches());
				bt_football_payment_inner.requestFocus();
			}
		});
		gv_multi.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按下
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
	}

	// Replaces both lists with new ones holding level 2, the default 2串1; the adapter sees them
	// only after setNotifyData or its constructor.
	private void initChuanData() {
		footchuans = new ArrayList<Integer>();
		selectchuans = new ArrayList<Integer>();
		footchuans. add(2);
		selectchuans. add(2);
	}

	/**
	 * 显示串选的菜单
	 */
	private void showAdditionalMenu() {
		// Shown centered on the activity's decor view, then resized to fill the window.
		chuanxuanpopuwindow.showAtLocation(home.getWindow().getDecorView(), Gravity.CENTER,0, 0);
		chuanxuanpopuwindow.update(0, 0, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	/**
	 * 显示倍投的菜单
	 */
	private void showmultiMenu() {
		multipopuwindow.showAtLocation(home.getWindow().getDecorView(), Gravity.CENTER,0, 0);
		multipopuwindow.update(0, 0, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}

	// Fetches the odds as JSON parsed into FMatchList, with the same Basic header as order
	// requests and the same tag for cancelling.
	private void footballRequest(String url) {
		Logger.d(TAG, "url=" + url);
		GsonRequest<FMatchList> fmatchData = new GsonRequest<FMatchList>(
				Request.Method.GET, url, FMatchList.class,createMyReqSuccessListener(), createMyReqErrorListener()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				String creds = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
				String auth = "Basic "
						+ new String(Base64.encode(creds.getBytes(),Base64.NO_WRAP));
				headers.put("Authorization", auth);
				return headers;
			}
		};
		fmatchData.setTag(this);
		mQueue.add(fmatchData);
	}

	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Shows the retry panel and focuses its button; a retry calls initData, which
				// reuses mQueue.
				isDataOk = false;
				no_data.setVisibility(View.GONE);
				ll_data_error.setVisibility(View.VISIBLE);
				bt_refresh.requestFocus();
				bt_refresh.setNextFocusUpId(R.id.rb_titleAthleticsFootball);
				if (error instanceof TimeoutError) {
					Logger.e(TAG,"请求超时");
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
				Utils.showToast(home, "网络故障，请求超时!", R.drawable.toast_err);
			}
		};
	}

	// Handles the order reply code: 200 shows success after a 1000 ms delay through mhandler,
	// 40003 shows the reason and opens the account center with the needed amount, and any other
	// code only shows the reason.
	private Listener<String> sucListener() {
		return new Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					try {
						JSONObject jo = new JSONObject(response);
						int code = jo.optInt("code");
						if (code == 200) {// 设置成功
							mhandler.sendEmptyMessageDelayed(WindowMessageID.PAY_SUCCESS,1000);
						} else if (code== 40003) {// 金额不足
							String msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
							Intent intent = new Intent(home,AcoountCenterActivity.class);
							Bundle b = new Bundle();
							b.putInt("isfrom", 1);
							// The stake is passed along, so the account center knows how much the
							// order needs.
							b.putInt("moneny", Integer.parseInt(paymoney));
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
						// Unparseable JSON still closes the dialog and reports the order as
						// failed.
						Utils.CancelProgressDialog();
						Utils.showToast(home, "订单提交失败!", R.drawable.toast_shut);
					}
				}
			}
		};

	}

	// Error listener for order requests: timeouts and other errors show a toast, auth failures are
	// only logged, and the progress dialog is always closed.
	private Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					Logger.e(TAG,"请求超时");
					Utils.showToast(home, com.nornedex.tv.lotteryticket.game.R.string.server_overtime,com.nornedex.tv.lotteryticket.game.R.drawable.toast_err);
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				} else {
					Utils.showToast(home, "请检查您的网络连接", R.drawable.toast_err);
				}
				Utils.CancelProgressDialog();
			}
		};
	}

	private Response.Listener<FMatchList> createMyReqSuccessListener() {
		return new Response.Listener<FMatchList>() {
			@Override
			public void onResponse(FMatchList response) {
				// A reply with a group count above 0 and at least one match gets a new match
				// adapter, replacing any earlier one and its picks; any other reply shows the
				// no-data text.
				isDataOk = true;
				ll_data_error.setVisibility(View.GONE);
			
				if (response != null&& response.getCode() == 200&& response.getList() != null) {
					if (response.getList().getGroup() != null
							&& response.getList().getGroup() > 0) {
						List<FootballMatchInfo> datas = response.getList()
								.getDatas();
						getAllData(datas);
						if (fmatchdata != null && fmatchdata.size() > 0) {
							// 显示列表
							no_data.setVisibility(View.GONE);
							map = new HashMap<String, Boolean>();
							fmAdapter = new FootballMatchAdapter(home,
									fmatchdata, groups, FType);
							// The listener is attached before setAdapter so the first pick already
							// reaches it.
							fmAdapter.setItemStatusChangedListener(itemStatusListener);
							lv_athletics_content.setAdapter(fmAdapter);
						} else {
							no_data.setText(R.string.no_match_data);
							no_data.setVisibility(View.VISIBLE);
						}
					} else {
						no_data.setVisibility(View.VISIBLE);
					}
				} else {
					no_data.setVisibility(View.VISIBLE);
				}
			}
		};
	}

	// Flattens the day groups into fmatchdata; for days of 3 and 2 matches, groups get positions 0
	// and 3 with nums 3 and 2, and fmatchdata holds 5 matches.
	private void getAllData(List<FootballMatchInfo> datas) {
		fmatchdata = new ArrayList<FMatch>();
		groups = new ArrayList<MatchGroup>();
		int position = 0;
		for (FootballMatchInfo matchInfos : datas) {
			MatchGroup mgroup = new MatchGroup();
			int num = 0;
			mgroup.setPosition(position);// 位置
			mgroup.setDay(matchInfos.getDay());
			mgroup.setWeek(matchInfos.getWeek());
			mgroup.setSize(matchInfos.getSize());
			for (FMatch match : matchInfos.getMatchs()) {
				fmatchdata.add(match);
				num++;
				position++;
			}
			mgroup.setNum(num);
			groups.add(mgroup);
		}
	}

	/**
	 * 恢复最大奖金和赔付
	 */
	private void resetBottomBar() {
		// Zero bets, so the bar reads 0 bets at the current multiple, a stake of 0, and a bonus of
		// 0.00.
		count = 0;
		setBonus(0.0);
		setPayMoney(count, doubles);
	}

	/**
	 * 设定奖金和赔付的显示
	 */
	private void setBonus(Double money) {

		// Two decimals always, for example 12.5 shows as 12.50.
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		tv_max_prize.setText("最高理论奖金：" + dcmFmt.format(money)
				+ "U乐豆");
	}

	/**
	 * count 注数，doubles 倍数
	 */
	private void setPayMoney(int count, int doubles) {
		// Each bet costs 2, so 6 bets at 3× give 36.
		paymoney = count * doubles * 2+"";
		tv_fb_betting_money.setText(count + "注 x " + doubles + "倍 = " + paymoney + "U乐豆");// 投注金额
	}

	/**
	 * 计算注数
	 * 
	 * @param selectedMatches
	 */
	private void calculateCount_DG(LinkedHashMap<String, ItemStatus> selectedMatches){
		// An empty selection resets the bottom bar.
		if (selectedMatches != null && selectedMatches.size() > 0) {
			// Bonus is the single-match figure times the multiple times 2, matching how the stake
			// is priced.
			count = CountMoney.getjingcaidanguanCount(selectedMatches);
			setPayMoney(count, doubles);
			setBonus(CountMoney.getjingcaidanguanMoney(selectedMatches)*doubles*2);
			bt_betting_more_bt_inner.setText("单关");
		} else {
			resetBottomBar();
		}
	}
	// 计算注数
	private void calculateCount(LinkedHashMap<String, ItemStatus> selectedMatches) {
		// Parlay count: rebuilds the chuan list for up to chuanLevel levels and keeps the user's
		// chuans if the match count is unchanged or several chuans were chosen; otherwise it
		// switches to the top level. For example, going from 3 to 4 picks with only 3串1 chosen
		// gives 4串1 over all 4 matches.
		Double bonus;
		String lastTip = null;
		int currentSelectedMatchesCount = selectedMatches.size();
		if (currentSelectedMatchesCount < 2) {
			return;
		}
		int maxLevel = 8;
		// 串选最多到8串1，场数少于8时以场数为最大串
		if (currentSelectedMatchesCount <= maxLevel) {
			maxLevel = currentSelectedMatchesCount;
		}

		chuanLevel = maxLevel;
		Logger.d(TAG, "-- chuanLevel = " + chuanLevel);
		count = 0;
		// The chosen chuans are read before the list is rebuilt, which resets them to the level.
		ArrayList<Integer> chuans = chuandapter.getSelectedTip();
		// 创建串选列表
		createChuanListAdapter(chuanLevel);
		// Drops chosen levels the new list no longer offers; with [2,3,4] chosen and 3 matches
		// left, [2,3] remain.
		chuans.retainAll(chuandapter.getFootchuans());
		if (lastSelectedMatchesCount == currentSelectedMatchesCount || chuans.size() > 1) {
			chuandapter.setNotifyData(chuandapter.getFootchuans(), chuans);
			int chuanCount = 0;
			bonus = 0.0;
			Double nbonus;
			// Bet counts add up across chuans, but the bonus keeps only the highest single-chuan
			// value.
			for (int chuan : chuans) {
				chuanCount++;
				count += CountMoney.getJingcaiChuanxuanCount(selectedMatches,
						chuan);
				nbonus = CalculatorUtils.calculateMoney(selectedMatches, chuan);
				if (nbonus > bonus) {// 计算最高奖金
					bonus = nbonus;
				}
				lastTip = chuan + "串1";
			}
			bonus = bonus * doubles * 2;
			setPayMoney(count, doubles);
			setBonus(bonus);
			// Several chuans show as 多串, and one shows as its own label, for example 3串1.
			bt_betting_more_bt_inner.setText(chuanCount > 1 ? "多串" : lastTip);
			return;
		}
		// 赛事场数变化且只选一种串选时，按最大串计算
		count = CountMoney.getJingcaiChuanxuanCount(selectedMatches,chuanLevel);
		setPayMoney(count, doubles);
		Double nbonus = CalculatorUtils.calculateMoney(selectedMatches,chuanLevel);
		setBonus(nbonus * doubles * 2);
		bt_betting_more_bt_inner.setText(chuanLevel + "串1");
	}

	// Recomputes totals from the current chuan choice and multiple without touching the chuan
	// list; in single pools an empty selection leaves the bar as it was.
	private void calculateCount2(LinkedHashMap<String, ItemStatus> selectedMatches) {
		String lastTip = null;
		Logger.d(TAG, "-- chuanLevel = " + chuanLevel);
		count = 0;
		int chuanCount = 0;
		Double bonus = 0.0;
		Double nbonus;
		if(FType==Constant.FOOTBALL_DG_SPF||FType==Constant.FOOTBALL_DG_RQ){
			if (selectedMatches != null && selectedMatches.size() > 0) {
				count = CountMoney.getjingcaidanguanCount(selectedMatches);
				setPayMoney(count, doubles);
				setBonus(CountMoney.getjingcaidanguanMoney(selectedMatches)*doubles*2);
				bt_betting_more_bt_inner.setText("单关");
			}
		}else{
			ArrayList<Integer> chuans = chuandapter.getSelectedTip();
			for (int chuan : chuans) {
				chuanCount++;
				count += CountMoney.getJingcaiChuanxuanCount(selectedMatches,chuan);
				nbonus = CalculatorUtils.calculateMoney(selectedMatches, chuan);
				if (nbonus > bonus) {// 计算最高奖金
					bonus = nbonus;
				}
				Logger.i(TAG, "计算串选奖金=====" + chuan + "串1" + "bonus=====" + bonus);
				lastTip = chuan + "串1";
			}
			bonus = bonus * doubles * 2;
			setPayMoney(count, doubles);
			setBonus(bonus);
			bt_betting_more_bt_inner.setText(chuanCount > 1 ? "多串" : lastTip);
		}
	}

	// Offers levels 2 through the given count and preselects the highest; 5 gives [2,3,4,5] with 5
	// chosen, and 2 gives [2] with 2 chosen. calculateCount passes chuanLevel, so the count is at
	// most 8.
	private void createChuanListAdapter(int currentSelectedMatchesCount) {
		ArrayList<Integer> footchuans = new ArrayList<Integer>();
		ArrayList<Integer> selectchuans = new ArrayList<Integer>();
		for (int i = 2; i <= currentSelectedMatchesCount; i++) {
			footchuans.add(i);
		}
		if (currentSelectedMatchesCount > 2) {
			selectchuans.add(currentSelectedMatchesCount);
		} else {
			selectchuans.add(2);
		}
		if (chuandapter == null) {
			chuandapter = new FootballChuanAdapter(footchuans);
		} else {
			chuandapter.setNotifyData(footchuans, selectchuans);
		}
	}

	// Only PAY_SUCCESS is handled: it closes the progress dialog and shows the order-success
	// toast.
	private void onMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case WindowMessageID.PAY_SUCCESS:
				Utils.CancelProgressDialog();
				Utils.showToast(context, R.string.order_success,R.drawable.toast_smile);
				break;
			}
		}
	}

}
