/*
 * Shows basketball matches fetched from the server for one of four pool modes chosen at
 * construction, lets the user pick matches and options, and submits a bet order. The match list
 * arrives through a Volley GsonRequest. Its success listener flattens the grouped data and
 * installs a BasketballMatchAdapter. That adapter's selection callback rebuilds the selected-match
 * list and recomputes the bet count, cost and maximum prize in the bottom bar. Two popup grids set
 * the chuan values and the multiple, and each change reruns calculateCount2. Payment builds a GET
 * URL from the selection and the shared doubles, paymoney and chuan state, and a delayed Handler
 * message finishes a successful order.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nornedex.lotteryticket.help.CalculatorUtils;
import com.nornedex.lotteryticket.help.CountMoney;
import com.nornedex.tv.lotteryticket.AcoountCenterActivity;
import com.nornedex.tv.lotteryticket.BaseActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.adapter.BasketPayMatchAdapter;
import com.nornedex.tv.lotteryticket.adapter.BasketballMatchAdapter;
import com.nornedex.tv.lotteryticket.adapter.FootballAddAdapter;
import com.nornedex.tv.lotteryticket.adapter.FootballChuanAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.basketball.bean.BasketballMatchInfo;
import com.nornedex.tv.lotteryticket.basketball.bean.LMatch;
import com.nornedex.tv.lotteryticket.basketball.bean.LMatchList;
import com.nornedex.tv.lotteryticket.controlview.ChuanxuanStatusChangedListener;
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
 * Lint's ValidFragment check is suppressed because the only constructor takes the mode argument.
 */
@SuppressLint("ValidFragment")
public class BasketballFragment extends BaseFragment implements View.OnClickListener
{

	private static final String TAG = "BasketballFragment";
	private View view;
	private ListView lv_athletics_content;
	private TextView tv_betting_time;
	private TextView tv_max_prize;
	private TextView tv_fb_betting_money;
	private TextView no_data;
	private LinearLayout ll_data_error;
	private Button bt_refresh;

	private RelativeLayout layout_show_info_layout;
	private ListView lv_football_selected_list;

	private Button bt_betting_more_bt_inner;
	private Button bt_multi_btn_inner;
	private Button bt_football_clear_inner;
	private Button bt_football_payment_inner;

	private GridView gv_multi;
	private List<LMatch> lmatchdata;
	private ArrayList<MatchGroup> groups;
	private BasketPayMatchAdapter pmAdapter;
	private BasketballMatchAdapter bmAdapter;
	/**
	 * Holds the selected items in the order the match adapter reports them. The pay list adapter
	 * and its click handler both index into this same list, so the two must stay in step.
	 */
	private LinkedList<CountMoney.ItemStatus> unDanList;
	private ChuanxuanStatusChangedListener itemStatusListener;
	private Map<String, Boolean> map;

	// 串选过关的弹窗
	private GridView gv_chuanview;
	/**
	 * selectchuans holds the ticked chuan numbers and basketchuans the offered ones. initChuanData
	 * and the popup click handler reassign both fields.
	 */
	private ArrayList<Integer> selectchuans;
	private ArrayList<Integer> basketchuans;
	private FootballChuanAdapter chuandapter;
	private PopupWindow chuanxuanpopuwindow;

	// 购买倍数的弹窗
	private FootballAddAdapter multiadapter;
	private PopupWindow multipopuwindow;

	public RequestQueue mQueue;
	/**
	 * Holds the match count seen by the previous recalculation. calculateCount compares it with
	 * the current count to decide whether to reset the chuan choice to the highest level.
	 */
	private int lastSelectedMatchesCount = 0;
	/**
	 * count is the number of bets and doubles the chosen multiple, starting at 1; setPayMoney
	 * combines both.
	 */
	private int count;
	private int doubles = 1;
	private int chuanLevel;

	private String uid;
	private String ck;
	private String orderid;
	private String message = "";
	private BaseActivity home;
	private boolean isDataOk = false;

	/**
	 * Holds the cost as a decimal string. It is written by setPayMoney and parsed again when
	 * paying and when an order needs more funds.
	 */
	private String paymoney;
	/**
	 * Set by the constructor, this mode picks the request URL, the pool sent with the order, and
	 * whether single (1x1) or multi-match rules apply.
	 */
	private int FType = Constant.BASKETBALL_SPF;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.d(TAG, "onCreate...");
		// home is used by nearly every later step, including building the request queue and the
		// popups.
		home = ((BaseActivity) getActivity());
		mApplication = (MyApplication) home.getApplication();
	}

	public BasketballFragment(int Ftype)
	{
		FType = Ftype;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container there is nothing to attach to, so no view is built.
		if (container == null)
		{
			return null;
		}
		// The inflated view is kept across view recreation. On later calls it is detached from its
		// old parent first, because a view that still has a parent cannot be added to another.
		if (view == null)
		{
			view = (ViewGroup) inflater.inflate(R.layout.layout_football, container, false);
			initView();
			initData();
			ViewGroup mViewGroup = (RelativeLayout) view.findViewById(R.id.layout_football);
			FontUtils.changeFonts(mViewGroup);
			Logger.d("joychang", "FootballFragment..null == view");
		}
		else
		{
			ViewGroup praent = (ViewGroup) view.getParent();
			if (praent != null)
			{
				praent.removeView(view);
				Logger.d("joychang", "FootballFragment..praent.removeView(view)");
			}
		}
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Logger.d(TAG, "onStart...");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Restarts request dispatch after onStop paused it.
		if (mQueue != null)
			mQueue.start();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (mQueue != null)
			mQueue.stop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels every request tagged with this fragment, which both footballRequest and
		// RequestServer set.
		if (mQueue != null)
			mQueue.cancelAll(this);// 取消请求
	}

	/**
	 * 初始化数据
	 * */
	private void initData()
	{
		// The refresh button calls initData again, which reuses mQueue.
		if (mQueue == null)
			mQueue = Volley.newRequestQueue(home, new HurlStack());
		// Each mode requests odds with its pool code, adding single=1 for the two single modes,
		// and points the list's up-focus at the matching tab. An unknown mode sends no request and
		// leaves the list empty.
		switch (FType)
		{
		case Constant.BASKETBALL_SPF:
			lv_athletics_content.setNextFocusUpId(R.id.rb_football_spf);
			footballRequest(Constant.HOST_URL + "/api/bklottery/select/odds?poolcode=mnl");
			break;
		case Constant.BASKETBALL_RQ:
			lv_athletics_content.setNextFocusUpId(R.id.rb_football_rq);
			footballRequest(Constant.HOST_URL + "/api/bklottery/select/odds?poolcode=hdc");
			break;
		case Constant.BASKETBALL_DG_SPF:
			lv_athletics_content.setNextFocusUpId(R.id.rb_football_dg_spf);
			footballRequest(Constant.HOST_URL + "/api/bklottery/select/odds?poolcode=mnl&single=1");
			break;
		case Constant.BASKETBALL_DG_RQ:
			lv_athletics_content.setNextFocusUpId(R.id.rb_football_dg_rq);
			footballRequest(Constant.HOST_URL + "/api/bklottery/select/odds?poolcode=hdc&single=1");
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView()
	{
		// Order matters here: findViewById fills the view fields that setListener and OnCreateMenu
		// then use.
		loadViewLayout();
		findViewById();
		setListener();
		OnCreateMenu();
	}

	@Override
	protected void loadViewLayout()
	{

	}

	@Override
	protected void findViewById()
	{

		lv_athletics_content = (ListView) view.findViewById(R.id.athletics_content);

		lv_athletics_content.setItemsCanFocus(true);// 对子条目的事件进行获取，可以点击
		// ColorDrawable(0) is fully transparent, so the list draws no selection highlight of its
		// own.
		lv_athletics_content.setSelector(new ColorDrawable(0));
		no_data = (TextView) view.findViewById(R.id.no_data);
		no_data.setVisibility(View.GONE);

		layout_show_info_layout = (RelativeLayout) view.findViewById(R.id.show_info_layout);
		lv_football_selected_list = (ListView) view.findViewById(R.id.football_selected_list);
		lv_football_selected_list.setSelector(R.drawable.item_bg_football);

		bt_betting_more_bt_inner = (Button) view.findViewById(R.id.betting_more_bt_inner);

		bt_multi_btn_inner = (Button) view.findViewById(R.id.multi_btn_inner);

		bt_football_clear_inner = (Button) view.findViewById(R.id.football_clear_inner);

		bt_football_payment_inner = (Button) view.findViewById(R.id.football_payment_inner);

		tv_betting_time = (TextView) view.findViewById(R.id.tv_betting_time);
		tv_fb_betting_money = (TextView) view.findViewById(R.id.fb_betting_money);
		tv_max_prize = (TextView) view.findViewById(R.id.max_prize);

		ll_data_error = (LinearLayout) view.findViewById(R.id.ll_data_error);
		ll_data_error.setVisibility(View.GONE);
		bt_refresh = (Button) view.findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(this);

		// Single modes relabel this button. onClick ignores it in these modes, so the chuan popup
		// never opens.
		if (FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ)
		{
			bt_betting_more_bt_inner.setText("单关");
		}

	}

	@Override
	protected void setListener()
	{
		bt_betting_more_bt_inner.setOnClickListener(this);
		bt_multi_btn_inner.setOnClickListener(this);
		bt_football_clear_inner.setOnClickListener(this);
		bt_football_payment_inner.setOnClickListener(this);

		itemStatusListener = new ChuanxuanStatusChangedListener()
		{
			@Override
			public void onSelectChanged(int tag, int currentSelectedCount, int dingdanCount)
			{

				// Rebuilds the list from the adapter's LinkedHashMap so the pay list follows
				// selection order, and replaces pmAdapter on every change.
				LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches = bmAdapter.getSelectedMatches();
				unDanList = new LinkedList<CountMoney.ItemStatus>();
				Iterator<Map.Entry<String, CountMoney.ItemStatus>> itemItera = selectedMatches.entrySet().iterator();
				while (itemItera.hasNext())
				{
					Map.Entry<String, CountMoney.ItemStatus> entry = itemItera.next();
					CountMoney.ItemStatus item = entry.getValue();
					unDanList.add(item);
				}
				pmAdapter = new BasketPayMatchAdapter(context, unDanList);
				lv_football_selected_list.setAdapter(pmAdapter);

				// 竞彩单关
				if (FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ)
				{
					calculateCount_DG(selectedMatches);
				}
				else
				{
					// Multi-match modes need at least two matches. Below that the bar is zeroed
					// and the count is recorded before returning, so the next change is measured
					// from it.
					if (currentSelectedCount < 2)
					{
						resetBottomBar();
						lastSelectedMatchesCount = currentSelectedCount;
						return;
					}
					else
					{
						calculateCount(selectedMatches);
					}
				}
				lastSelectedMatchesCount = currentSelectedCount;
			}
		};

		lv_athletics_content.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == event.getKeyCode())
				{
					return true;
				}
				return false;
			}
		});

		lv_football_selected_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

			}
		});

		// Clicking a row in the selected list drops that match from both adapters and recomputes
		// the totals. With one row left, focus first moves to the payment button because the list
		// is about to empty.
		lv_football_selected_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (unDanList.size() == 1)
				{
					bt_football_payment_inner.requestFocus();
				}
				// The match is removed from the match adapter by matchId before it is removed from
				// unDanList by position, since the lookup needs the item still present.
				bmAdapter.remove(unDanList.get(position).matchId);
				unDanList.remove(position);
				pmAdapter.notifyDataSetChanged();
				int currentSelectedCount = bmAdapter.getCurrentSelectedCount();
				LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches = bmAdapter.getSelectedMatches();
				// 竞彩单关
				if (FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ)
				{
					calculateCount_DG(selectedMatches);
				}
				else
				{
					if (bmAdapter.getCurrentSelectedCount() < 2)
					{
						resetBottomBar();
						lastSelectedMatchesCount = currentSelectedCount;
						return;
					}
					else
					{
						calculateCount(selectedMatches);
					}
				}
				lastSelectedMatchesCount = currentSelectedCount;
			}
		});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.football_payment_inner:// 提交订单
			ck = mApplication.getCk();
			uid = mApplication.getUid();
			// An empty uid or ck is treated as no session, so the user is sent to
			// UserCenterAcivity instead of paying.
			if ("".equals(uid) || "".equals(ck))
			{
				Intent i = new Intent(home, UserCenterAcivity.class);
				startActivity(i);
			}
			else
			{
				Pay4order();
			}
			break;
		case R.id.multi_btn_inner:
			// The multiple popup opens only once match data has loaded.
			if (lmatchdata != null && lmatchdata.size() > 0)
			{
				showmultiMenu();
			}
			break;
		case R.id.betting_more_bt_inner:// 串关
			if (FType == Constant.BASKETBALL_SPF || FType == Constant.BASKETBALL_RQ)
			{
				showAdditionalMenu();
			}
			break;
		case R.id.football_clear_inner:// 清空
			clearData();
			break;
		case R.id.bt_refresh:
			initData();

			break;
		}

	}

	/**
	 * 提交订单
	 * */
	private void Pay4order()
	{
		LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches;
		// Reads the ticked chuan numbers before validating. Multi modes require at least two
		// matches and one chuan; single modes require at least one match.
		selectchuans = chuandapter.getSelectedTip();
		// 串关
		if (FType == Constant.BASKETBALL_SPF || FType == Constant.BASKETBALL_RQ)
		{
			if (bmAdapter == null)
			{
				Utils.showToast(home, "至少选择两场比赛", R.drawable.toast_smile);
				return;
			}
			else
			{
				selectedMatches = bmAdapter.getSelectedMatches();
				if (selectedMatches.size() < 2 || selectchuans.size() < 1)
				{
					Utils.showToast(home, "至少选择两场比赛和一种串选玩法", R.drawable.toast_smile);
					return;
				}
			}

		}
		else
		{
			if (bmAdapter == null)
			{
				Utils.showToast(home, "至少选择一场比赛", R.drawable.toast_smile);
				return;
			}
			else
			{
				selectedMatches = bmAdapter.getSelectedMatches();
				if (selectedMatches.size() < 1)
				{
					Utils.showToast(home, "至少选择一场场比赛", R.drawable.toast_smile);
					return;
				}
			}
		}
		// Orders costing more than 20000 are refused with a toast; paymoney must already have been
		// set by setPayMoney.
		if (Integer.parseInt(paymoney) <= 20000)
		{
			message = "请稍后，正在提交订单...";
			Utils.createMyProgressDialog(home, message);
			StringBuilder sb = new StringBuilder();
			sb.append("uid=" + uid);
			sb.append("&sport=bk");
			// Handicap modes send pool hdc and the others mnl, matching the pool codes used when
			// fetching odds.
			if (FType == Constant.BASKETBALL_DG_RQ || FType == Constant.BASKETBALL_RQ)
			{
				sb.append("&pool=hdc");
			}
			else
			{
				sb.append("&pool=mnl");
			}
			sb.append("&multiple=" + doubles);
			sb.append("&money=" + paymoney);
			sb.append("&ck=" + ck);
			sb.append("&source=" + fromplat);
			sb.append("&province=" + province);

			sb.append("&select=");// 过关方式，如 2x1|3x1
			// Each ticked chuan n becomes "nx1|" and the final "|" is deleted, so [2, 3] yields
			// "2x1|3x1". Single modes always send "1x1".
			if (FType == Constant.BASKETBALL_SPF || FType == Constant.BASKETBALL_RQ)
			{
				for (int chuan : selectchuans)
				{
					sb.append((chuan) + "x1|");
				}
				sb.delete(sb.length() - 1, sb.length());
			}
			else if (FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ)
			{
				sb.append("1x1");
			}

			sb.append("&c=");
			// Joins each selected item's toString with commas, drops the trailing comma, and
			// passes the result through Utils.getEncodeString before appending it after c=.
			Iterator<Map.Entry<String, CountMoney.ItemStatus>> itemItera = selectedMatches.entrySet().iterator();
			StringBuffer matchSelections = new StringBuffer();
			while (itemItera.hasNext())
			{
				Map.Entry<String, CountMoney.ItemStatus> entry = itemItera.next();
				CountMoney.ItemStatus item = entry.getValue();
				matchSelections.append(item.toString() + ",");
			}
			matchSelections.delete(matchSelections.length() - 1, matchSelections.length());
			sb.append(Utils.getEncodeString(matchSelections.toString()));
			// 请求内容
			String requestUrl = Constant.ORDER_MATCH_URL + sb.toString();
			// The ck value is masked in the logged URL.
			Logger.d(TAG, "requestUrl====" + requestUrl.replace("&ck=" + ck, "&ck=***"));
			RequestServer(requestUrl, sucListener(), null);
		}
		else
		{
			Utils.showToast(home, "投注金额不能超过20000U乐豆", R.drawable.toast_smile);
		}

	}

	private void RequestServer(String requestUrl, Response.Listener<String> sucListener, final Map<String, String> params)
	{
		// Sends a GET with a Basic Authorization header. Volley reads getParams only for request
		// bodies, so params is not sent with a GET.
		StringRequest sr = new StringRequest(Request.Method.GET, requestUrl, sucListener, errorListener())
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				HashMap<String, String> headers = new HashMap<String, String>();
				String base64 = new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				return params;
			}

		};
		// Tagged so that onDestroy can cancel it.
		sr.setTag(this);
		mQueue.add(sr);
	}

	private void clearData()
	{
		bt_multi_btn_inner.setText("倍投");

		// Resets the button labels to the texts shown on first load.
		bt_betting_more_bt_inner.setText(FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ ? "单关" : "2串1");

		gv_multi.setSelection(0);
		gv_chuanview.setSelection(0);
		doubles = 1;
		setBonus(0.0);
		// The adapters exist only after a successful load and a first selection. Before that, only
		// the labels, multiple and prize are reset.
		if (bmAdapter != null && pmAdapter != null)
		{
			bmAdapter.clearData();
			pmAdapter.clearData();

			// Chuan lists return to 2 offered and 2 ticked, and the bar shows zero bets.
			initChuanData();
			chuandapter.setNotifyData(basketchuans, selectchuans);

			lastSelectedMatchesCount = 0;
			count = 0;
			setPayMoney(count, doubles);
		}
	}

	private void OnCreateMenu()
	{
		// 串选过关的PopuView
		View chuanview = View.inflate(home, R.layout.lotto_additional_view, null);
		gv_chuanview = (GridView) chuanview.findViewById(R.id.additional_betting);
		gv_chuanview.setSelector(R.drawable.lotto_add_foucs);
		chuanxuanpopuwindow = new PopupWindow(chuanview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		chuanxuanpopuwindow.setOutsideTouchable(true);
		chuanxuanpopuwindow.setTouchable(true);
		chuanxuanpopuwindow.setFocusable(true);
		initChuanData();

		chuandapter = new FootballChuanAdapter(home, basketchuans, selectchuans);
		gv_chuanview.setAdapter(chuandapter);
		gv_chuanview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				basketchuans = chuandapter.getFootchuans();
				selectchuans = chuandapter.getSelectedTip();
				// Toggles the clicked chuan number, then recomputes the totals. The last ticked
				// value cannot be cleared, so at least one always remains.
				int select = basketchuans.get(position);
				if (selectchuans.contains(select))
				{
					if (selectchuans.size() == 1)
					{
						Utils.showToast(home, "至少选择一种串选方式", R.drawable.toast_shut);
						return;
					}
					selectchuans.remove(basketchuans.get(position));
					view.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_default);
				}
				else
				{
					selectchuans.add(select);
					view.findViewById(R.id.tv_lottoadd).setBackgroundResource(R.drawable.lotto_add_selecet);
				}
				chuandapter.setNotifyData(basketchuans, selectchuans);
				calculateCount2(bmAdapter.getSelectedMatches());

			}
		});
		gv_chuanview.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acts on every action other than ACTION_UP, so Back closes the popup on key down.
				// Returning false leaves the event unconsumed.
				switch (event.getAction())
				{
				case KeyEvent.ACTION_UP:
					break;
				default:
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						chuanxuanpopuwindow.dismiss();
						bt_football_payment_inner.requestFocus();
						break;
					}
				}
				return false;
			}
		});

		// 倍投的PopuView
		View multi = View.inflate(home, R.layout.lotto_multi_betting, null);
		gv_multi = (GridView) multi.findViewById(R.id.multi_betting_grid);
		gv_multi.setSelector(R.drawable.lotto_add_selecet);
		multipopuwindow = new PopupWindow(multi, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		multipopuwindow.setOutsideTouchable(true);
		multipopuwindow.setTouchable(true);
		multipopuwindow.setFocusable(true);
		// The multiple grid's items are strings that are parsed as the new multiple.
		multiadapter = new FootballAddAdapter(home, LottoUtils.getData(0), 0);
		gv_multi.setAdapter(multiadapter);
		gv_multi.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Choosing "5" sets doubles to 5, labels the button 投5倍, and reruns
				// calculateCount2 with the current selection.
				doubles = Integer.parseInt((String) multiadapter.getItem(position));
				multipopuwindow.dismiss();
				bt_multi_btn_inner.setText("投" + doubles + "倍");

				calculateCount2(bmAdapter.getSelectedMatches());
				bt_football_payment_inner.requestFocus();
			}
		});
		gv_multi.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				switch (event.getAction())
				{
				case KeyEvent.ACTION_UP:
					break;
				default:
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						multipopuwindow.dismiss();
						break;
					}
				}
				return false;
			}
		});
	}

	private void initChuanData()
	{
		// Sets the default state, with only 2 offered and ticked.
		basketchuans = new ArrayList<Integer>();
		selectchuans = new ArrayList<Integer>();
		basketchuans.add(2);
		selectchuans.add(2);
	}

	// 显示串选过关
	private void showAdditionalMenu()
	{
		chuanxuanpopuwindow.showAtLocation(home.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Passing -1 as width and height to PopupWindow.update keeps the current size; only the
		// position is applied.
		chuanxuanpopuwindow.update(0, 0, -1, -1);
	}

	// 显示倍数
	private void showmultiMenu()
	{
		multipopuwindow.showAtLocation(home.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		multipopuwindow.update(0, 0, -1, -1);
	}

	private void footballRequest(String url)
	{
		// Loads the match list as an LMatchList, using the same header scheme as RequestServer.
		GsonRequest<LMatchList> lmatchData = new GsonRequest<LMatchList>(Request.Method.GET, url, LMatchList.class,
				createMyReqSuccessListener(), createMyReqErrorListener())
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				HashMap<String, String> headers = new HashMap<String, String>();
				String base64 = new String(Base64.encode("USERNAME:PASSWORD".getBytes(), Base64.NO_WRAP));
				headers.put("Authorization", "Basic " + base64);
				return headers;
			}
		};
		lmatchData.setTag(this);
		mQueue.add(lmatchData);
	}

	/**
	 * 创建Volley, 请求数据成功时的监听
	 */
	private Response.Listener<LMatchList> createMyReqSuccessListener()
	{
		return new Response.Listener<LMatchList>()
		{
			@Override
			public void onResponse(LMatchList response)
			{
				// isDataOk is set even when the response carries no matches; it reflects only that
				// the request itself succeeded.
				isDataOk = true;
				ll_data_error.setVisibility(View.GONE);

				// A missing response, a code other than 200, no list, or a null or non-positive
				// group count all show the no-data text.
				if (response == null || response.getCode() != 200 || response.getList() == null)
				{
					no_data.setVisibility(View.VISIBLE);
					return;
				}
				if (response.getList().getGroup() == null || response.getList().getGroup() <= 0)
				{
					no_data.setVisibility(View.VISIBLE);
					return;
				}
				else
				{
					List<BasketballMatchInfo> datas = response.getList().getDatas();
					getAllData(datas);
					if (lmatchdata == null || lmatchdata.size() <= 0)
					{
						no_data.setText(R.string.no_match_data);
						no_data.setVisibility(View.VISIBLE);
					}
					else
					{
						no_data.setVisibility(View.GONE);
						ll_data_error.setVisibility(View.GONE);
						// A fresh adapter is built on each load, so earlier selections are dropped
						// on refresh.
						map = new HashMap<String, Boolean>();
						bmAdapter = new BasketballMatchAdapter(BasketballFragment.this.home, lmatchdata, groups, FType);
						bmAdapter.setItemStatusChangedListener(itemStatusListener);
						lv_athletics_content.setAdapter(bmAdapter);
					}
				}

			}
		};

	}

	/**
	 * 创建Volley, 请求失败时的监听
	 */
	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				// A failed load swaps to the error panel and focuses its refresh button, whose
				// up-focus goes to the basketball title tab.
				isDataOk = false;
				no_data.setVisibility(View.GONE);
				ll_data_error.setVisibility(View.VISIBLE);
				bt_refresh.requestFocus();
				bt_refresh.setNextFocusUpId(R.id.rb_titleAthleticsbasketball);
				if (error instanceof TimeoutError)
				{
					Logger.e(TAG, "请求超时");
				}
				else if (error instanceof AuthFailureError)
				{
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
				Utils.showToast(home, "网络故障，请求超时!", R.drawable.toast_err);
			}
		};
	}

	private Response.ErrorListener errorListener()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// Handles errors from order submission: a timeout shows a server-timeout toast, an
				// auth failure only logs, and other errors show a network toast. The progress
				// dialog is closed in every case.
				if (error instanceof TimeoutError)
				{
					Logger.e(TAG, "请求超时");
					Utils.showToast(home, R.string.server_overtime, R.drawable.toast_err);
				}
				else if (error instanceof AuthFailureError)
				{
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
				else
				{
					Utils.showToast(home, "请检查您的网络连接", R.drawable.toast_err);
				}
				Utils.CancelProgressDialog();
			}
		};
	}

	private Response.Listener<String> sucListener()
	{
		return new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (response != null)
				{
					String msg = null;
					JSONObject jo;
					try
					{
						jo = new JSONObject(response);
						int code = jo.optInt("code");
						// On code 200, the success toast and dialog close come through mhandler
						// after a 1000 ms delay. Code 40003 shows the reason and opens
						// AcoountCenterActivity with isfrom 1 and the order amount under "moneny".
						// Any other code shows the reason.
						if (code == 200)
						{
							mhandler.sendEmptyMessageDelayed(WindowMessageID.PAY_SUCCESS, 1000);
						}
						else if (code == 40003)
						{
							msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
							Intent intent = new Intent(home, AcoountCenterActivity.class);
							Bundle b = new Bundle();
							b.putInt("isfrom", 1);
							b.putInt("moneny", Integer.parseInt(paymoney));
							if (b != null)
								intent.putExtras(b);
							startActivity(intent);
						}
						else
						{
							msg = jo.optString("reason");
							Utils.showToast(context, msg, R.drawable.toast_err);
							Utils.CancelProgressDialog();
						}

					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
						Utils.CancelProgressDialog();
						Utils.showToast(home, "订单提交失败!", R.drawable.toast_shut);
					}

				}
			}
		};
	}

	/**
	 * Flattens grouped data into lmatchdata and builds one MatchGroup per entry. Each group's
	 * position is the flat index of its first match, so entries of 3 and 2 matches give positions
	 * 0 and 3, with num 3 and 2.
	 */
	private void getAllData(List<BasketballMatchInfo> datas)
	{

		lmatchdata = new ArrayList<LMatch>();
		groups = new ArrayList<MatchGroup>();

		int position = 0;
		for (BasketballMatchInfo matchInfos : datas)
		{
			MatchGroup mgroup = new MatchGroup();
			int num = 0;
			mgroup.setPosition(position);
			mgroup.setDay(matchInfos.getDay());
			mgroup.setWeek(matchInfos.getWeek());
			mgroup.setSize(matchInfos.getSize());
			for (LMatch match : matchInfos.getMatchs())
			{
				lmatchdata.add(match);
				num++;
				position++;
			}
			mgroup.setNum(num);
			groups.add(mgroup);
		}
	}

	/**
	 * onMessage handles only PAY_SUCCESS.
	 */
	private interface WindowMessageID
	{
		int SUCCESS = 0x1;
		int NET_FAILED = 0x2;
		int RANDOM_START = 0x3;
		int PAY_SUCCESS = 0x4;
		int PAY_ORDER = 0x5;
	}

	/**
	 * Handler() binds to the looper of the thread that creates the fragment and forwards each
	 * message to onMessage.
	 */
	Handler mhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			onMessage(msg);
		}
	};

	private void resetBottomBar()
	{
		// Clears the bar to zero bets and zero prize while keeping the current multiple.
		count = 0;
		setBonus(0.0);
		setPayMoney(count, doubles);
	}

	private void setBonus(Double money)
	{
		// The pattern "0.00" always shows two decimals, so 12.5 displays as 12.50.
		DecimalFormat dcmFmt = new DecimalFormat("0.00");
		tv_max_prize.setText("最高理论奖金：" + dcmFmt.format(money) + "U乐豆");
	}

	private void setPayMoney(int count, int doubles)
	{
		// Each bet costs 2 per multiple, so 3 bets at multiple 5 cost 30.
		paymoney = String.valueOf(count * doubles * 2);
		tv_fb_betting_money.setText(count + "注 x " + doubles + "倍" + " = " + paymoney + "U乐豆");
	}

	// 计算单关
	private void calculateCount_DG(LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches)
	{
		// Single modes take count and prize from CountMoney for the selected matches. The prize is
		// doubled and multiplied by doubles, like the cost, and an empty selection resets the bar.
		if (selectedMatches != null && selectedMatches.size() > 0)
		{
			count = CountMoney.getjingcaidanguanCount(selectedMatches);
			setPayMoney(count, doubles);
			// 设置可能中奖值
			double bonus = CountMoney.getjingcaidanguanMoney(selectedMatches);
			setBonus(2 * bonus * doubles);
			// 更新“投注”按钮上的文本
			bt_betting_more_bt_inner.setText("单关");
		}
		else
		{
			resetBottomBar();
		}
	}

	/**
	 * 计算串选.
	 */
	private void calculateCount(LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches)
	{
		// The level is the match count capped at 8, so 10 matches give level 8 and offered values
		// 2 to 8.
		int currentSelectedMatchesCount = selectedMatches.size();
		if (currentSelectedMatchesCount < 2)
			return;

		int maxLevel = 8;
		chuanLevel = currentSelectedMatchesCount;
		if (currentSelectedMatchesCount > maxLevel)
		{ // 最多显示8串1
			chuanLevel = maxLevel;
		}

		Logger.d(TAG, "-- chuanLevel = " + chuanLevel);

		count = 0;
		Double bonus = 0.0; // 每组合中产生的最大奖金
		Double maxBonus = 0.0;
		// The ticked chains are read before the list is rebuilt, which resets them to the level.
		ArrayList<Integer> chuans = chuandapter.getSelectedTip();
		createChuanListAdapter(chuanLevel);
		chuans.retainAll(chuandapter.getFootchuans());
		// When the match count changed and at most one chuan is still ticked, the choice resets to
		// the top level. Count and prize then use chuanLevel alone, and the button shows, for
		// example, 4串1 for 4 matches.
		if (lastSelectedMatchesCount != currentSelectedMatchesCount && chuans.size() <= 1)
		{
			// 比赛场数变化时，重设为最高串数
			count = CountMoney.getJingcaiChuanxuanCount(selectedMatches, chuanLevel);
			setPayMoney(count, doubles);
			bonus = CalculatorUtils.calculateMoney(selectedMatches, chuanLevel);
			setBonus(2 * bonus * doubles);
			bt_betting_more_bt_inner.setText(String.valueOf(chuanLevel) + "串1");
			return;
		}
		// Otherwise the surviving ticks are kept. count sums bets over each tick, bonus takes the
		// largest single-chuan prize, and the button shows the lone chuan or 多串 when more than one
		// is ticked.
		chuandapter.setNotifyData(chuandapter.getFootchuans(), chuans);
		int chuanCount = 0;
		String s = null;
		for (int chuan : chuans)
		{
			chuanCount++;
			count += CountMoney.getJingcaiChuanxuanCount(selectedMatches, chuan);
			Double nbonus = CalculatorUtils.calculateMoney(selectedMatches, chuan);
			if (nbonus > bonus)
			{
				bonus = nbonus;
			}
			s = chuan + "串1";
		}

		maxBonus = 2 * bonus * doubles;

		setPayMoney(count, doubles);
		setBonus(maxBonus);

		bt_betting_more_bt_inner.setText((chuanCount > 1 ? "多串" : s));

	}

	/**
	 * 第二次计算注数 点击倍数和串选列表，需要重新计数
	 * */
	private void calculateCount2(LinkedHashMap<String, CountMoney.ItemStatus> selectedMatches)
	{
		// Runs after a popup change without rebuilding the chuan list. Multi modes sum the same
		// way as calculateCount. Single modes match calculateCount_DG, except that an empty
		// selection leaves the bar as it was.
		Logger.d(TAG, "-- chuanLevel = " + chuanLevel);
		count = 0;
		Double bonus = 0.0; // 每组合中产生的最大奖金
		Double maxBonus = 0.0;
		int chuanCount = 0;
		String s = null;
		// 竞彩单关
		if (FType == Constant.BASKETBALL_DG_SPF || FType == Constant.BASKETBALL_DG_RQ)
		{
			if (selectedMatches != null && selectedMatches.size() > 0)
			{
				count = CountMoney.getjingcaidanguanCount(selectedMatches);
				setPayMoney(count, doubles);
				// 设置可能中奖值
				bonus = CountMoney.getjingcaidanguanMoney(selectedMatches);
				setBonus(2 * bonus * doubles);
				// 更新“投注”按钮上的文本
				bt_betting_more_bt_inner.setText("单关");
			}
		}
		else
		{
			ArrayList<Integer> chuans = chuandapter.getSelectedTip();
			for (int chuan : chuans)
			{
				chuanCount++;
				count += CountMoney.getJingcaiChuanxuanCount(selectedMatches, chuan);
				Double nbonus = CalculatorUtils.calculateMoney(selectedMatches, chuan);
				if (nbonus > bonus)
				{
					bonus = nbonus;
				}
				Logger.i(TAG, "计算串选奖金=====" + chuan + "串1bonus=====" + bonus);
				s = chuan + "串1";
			}
			maxBonus = 2 * bonus * doubles;

			setPayMoney(count, doubles);
			setBonus(maxBonus);

			bt_betting_more_bt_inner.setText((chuanCount > 1 ? "多串" : s));
		}

	}

	/**
	 * 创建串选列表的adapter.
	 */
	private void createChuanListAdapter(int currentSelectedMatchesCount)
	{
		// For n = 4 this offers 2, 3 and 4 and ticks 4; for n = 2 it offers and ticks only 2. The
		// local selectchuans shadows the field, so the field is not changed here. When no adapter
		// exists yet, one is made from the offered values only.
		ArrayList<Integer> footchuans = new ArrayList<Integer>(); // 串数包含几串1
		ArrayList<Integer> selectchuans = new ArrayList<Integer>();
		for (int i = 2; i <= currentSelectedMatchesCount; i++)
		{
			footchuans.add(i);
		}
		// 默认选中最高的串数
		if (currentSelectedMatchesCount > 2)
		{
			selectchuans.add(currentSelectedMatchesCount);
		}
		else
		{
			selectchuans.add(2);
		}

		if (chuandapter == null)
		{
			chuandapter = new FootballChuanAdapter(footchuans);
		}
		else
		{
			chuandapter.setNotifyData(footchuans, selectchuans);
		}
	}

	private void onMessage(Message msg)
	{
		// A null message is ignored; PAY_SUCCESS closes the progress dialog and shows the success
		// toast.
		if (msg == null)
			return;
		switch (msg.what)
		{
		case WindowMessageID.PAY_SUCCESS:// 提交订单成功
			Utils.CancelProgressDialog();
			Utils.showToast(context, R.string.order_success, R.drawable.toast_smile);
			break;
		}
	}

}
