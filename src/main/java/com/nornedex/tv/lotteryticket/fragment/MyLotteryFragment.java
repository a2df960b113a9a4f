/*
 * Shows the signed-in user's lottery orders for one game type, chosen by the type argument, and
 * opens per-order details inline when a row is clicked. onCreateView inflates the layout once;
 * initView builds the Volley queue and wires views, then initData picks the list endpoint for the
 * type and lottoRequest fetches it, and the success listener fills the ListView or shows the
 * no-data text. A click on a new row opens its detail area, collapses the previous row and fetches
 * that order's details through getCombinationData, which writes them into the row's TextViews.
 * Every request is tagged with this fragment, so onDestroy can cancel them together, and the queue
 * is started and stopped with onResume and onStop.
 */
package com.nornedex.tv.lotteryticket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.nornedex.tv.lotteryticket.MyLotteryActivity;
import com.nornedex.tv.lotteryticket.UserCenterAcivity;
import com.nornedex.tv.lotteryticket.adapter.MyLottoOrderAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.lotto.bean.MLott;
import com.nornedex.tv.lotteryticket.lotto.bean.MLottDetail;
import com.nornedex.tv.lotteryticket.lotto.bean.MyLotteryOrderDetailInfo;
import com.nornedex.tv.lotteryticket.lotto.bean.MyLotteryOrderInfo;
import com.nornedex.tv.lotteryticket.network.GsonRequest;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page type is kept in the arguments Bundle, so a fragment the system recreates has it; the
 * constructor taking it is why the lint check for valid fragments is silenced here.
 */
@SuppressLint("ValidFragment")
public class MyLotteryFragment extends BaseFragment implements View.OnClickListener{
	private static final String TAG = "MyLotteryFragment";
	/**
	 * Cached root view; because it survives across onCreateView calls, inflation, view setup and
	 * the first request run only once per fragment instance.
	 */
	private View view;
	private ListView lv_mylottery_list;
	private TextView no_data;
	private MyLotteryActivity home;
	/**
	 * Filled by the list success listener; the click handler indexes it by row position, which
	 * works because the adapter is only attached when this list is non-empty.
	 */
	private List<MLott> OrderDatas = null;
	private MyLottoOrderAdapter myorderAdapter = null;
	/**
	 * Created in initView, so it stays null until the first onCreateView; the lifecycle methods
	 * check for null for that reason.
	 */
	public RequestQueue mQueue;
	private String ck, uid;
	private int type;
	/**
	 * Row whose detail area was opened last, kept so that opening another row can collapse it
	 * first.
	 */
	private View tempview = null;

	public MyLotteryFragment() {
	}

	/**
	 * The type goes into the arguments Bundle rather than a field so onCreate can read it back
	 * after the system recreates the fragment.
	 */
	public MyLotteryFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A value other than 1, 2 or 3 matches no case in initData and returns early in the click
		// handler, so nothing is loaded or opened.
		type = getArguments().getInt("type");
		// The host must be a MyLotteryActivity, otherwise this cast throws.
		home = (MyLotteryActivity) getActivity();
		mApplication = (MyApplication) home.getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView....");
		// With no parent container the fragment has no place in a layout, so no view is created.
		if(container == null){
			return null;
		}
		// On a later onCreateView, for example coming back from the back stack, the cached view is
		// returned and no second list request is sent.
		if(view == null){
			view = inflater.inflate(R.layout.layout_mylottery, container, false);
			initView();
			initData();
			
			ViewGroup mViewGroup = (RelativeLayout)view.findViewById(R.id.layout_mylottery);
			FontUtils.changeFonts(mViewGroup);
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
		
		// Restarts processing after onStop stopped the queue; requests added meanwhile wait until
		// then.
		if(mQueue != null){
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
			// Matches the tag set on each request in requestServer and lottoRequest, so pending
			// list and detail requests are dropped and their listeners do not touch views
			// afterward.
			mQueue.cancelAll(this);
		}
	}

	// type: 1 = DLT, 2 = 11-5, 3 = JC
	private void initData() {
		uid = mApplication.getUid();
		// Each case also points the list's upward focus at the matching tab button, so moving
		// focus up from the list lands on the tab for this game.
		switch (type) {
		case 3:
			lv_mylottery_list.setNextFocusUpId(R.id.rb_buy_order_jc);
			initUserOrderData(Constant.MYLOTTERY_JC);
			break;
		case 1:
			lv_mylottery_list.setNextFocusUpId(R.id.rb_buy_order_dlt);
			initUserOrderData(Constant.MYLOTTTERY_DLT);
			break;
		case 2:
			lv_mylottery_list.setNextFocusUpId(R.id.rb_buy_order_11_5);
			initUserOrderData(Constant.MYLOTTERY_11_5);
			break;
		}
	}
	@Override
	protected void initView() {
		// The queue must exist before initData runs, because initData adds the first request to
		// it.
		mQueue = Volley.newRequestQueue(home, new HurlStack());
		loadViewLayout();
		findViewById();
		setListener();
	}
	
	@Override
	protected void loadViewLayout() {
		
	}
	@Override
	protected void findViewById() {
		no_data = (TextView) view.findViewById(R.id.no_data);
		lv_mylottery_list = (ListView) view.findViewById(R.id.mylottery_list);

	}

	@Override
	protected void setListener() {
		lv_mylottery_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				String murl;
				// Same type-to-endpoint mapping as initData but for detail endpoints; an unknown
				// type returns before any view is changed.
				if(type==1)
					murl=Constant.MYLOTTERY_DLT_DETAILS;
				else if(type==3)
					murl=Constant.MYLOTTERY_JC_DETAILS;
				else if(type==2)
					murl=Constant.MYLOTTERY_11_5_DETAILS;
				else return;
				
				ImageView iv_order_down = (ImageView) view.findViewById(R.id.iv_order_down);
				
				// A second click on the open row only flips its detail area and arrow icon; no
				// request is sent because its details were filled on the first open.
				if (view.equals(tempview)) {
					// toggle the detail area of the already opened item
					ScrollView lottery_order_scroll = (ScrollView) view.findViewById(R.id.lottery_order_scroll);
					if (lottery_order_scroll.getVisibility() == View.VISIBLE) {
						iv_order_down.setImageResource(R.drawable.m_down);
					} else {
						iv_order_down.setImageResource(R.drawable.m_up);
					}

					lottery_order_scroll.setVisibility(lottery_order_scroll
							.getVisibility() == View.VISIBLE ? View.GONE
							: View.VISIBLE);
				} else {
					// Collapses the previously opened row and resets its arrow before the new row
					// is opened.
					if (tempview != null) {
						ScrollView lottery_order_scroll = (ScrollView) tempview
								.findViewById(R.id.lottery_order_scroll);
						ImageView iv_order_down_1 = (ImageView) tempview
								.findViewById(R.id.iv_order_down);
						
						lottery_order_scroll.setVisibility(View.GONE);
						iv_order_down_1.setImageResource(R.drawable.m_down);
					}
					ScrollView lottery_order_scroll = (ScrollView) view
							.findViewById(R.id.lottery_order_scroll);
					lottery_order_scroll.setVisibility(View.VISIBLE);
					iv_order_down.setImageResource(R.drawable.m_up);
					tempview = view;
					
					// The order id, trimmed, is appended right after the detail endpoint as
					// id=..., and getCombinationData then appends &uid=..., so the endpoint
					// constant has to end where a query parameter can begin.
					String detailUrl = murl + "id=" + OrderDatas.get(position).getId().trim();
					Logger.d(TAG, "detailUrl=" + detailUrl);
					getCombinationData(detailUrl,view);
					// Scrolls the list so the row just opened is selected.
					lv_mylottery_list.setSelection(position);
				}

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void getCombinationData(String requestUrl, final View view) {
		// Sends nothing when ck or uid equals the empty string.
		if ("".equals(ck) || "".equals(uid)) {
			return;
		}
		
		String url = requestUrl + "&uid=" + uid;
		Logger.d(TAG, "getCombinationData=" + url);
		requestServer(url, new Response.Listener<String>() {
			// 通过requesturl获取服务器返回的数据
			
			@Override
			public void onResponse(String response) {
				if(response!=null){
					MLottDetail mdetail;
					Gson mgson = new Gson();
					MyLotteryOrderDetailInfo mdetails = mgson.fromJson(response, MyLotteryOrderDetailInfo.class);
					if(mdetails.getCode()==200){
						mdetail = mdetails.getList();						 
						((TextView) view.findViewById(R.id.order_multiple)).setText(mdetail.getMultiple()+"倍");	
						String num=mdetail.getIssues();		
						// A missing issue count or a count of "1" shows only the selection text;
						// any other count is appended to the selection, or shown alone when the
						// selection is null.
						if(num==null || num.equals("1")){
							((TextView) view.findViewById(R.id.order_select)).setText(mdetail.getSelect());
						}else{
							if(mdetail.getSelect()!=null){
								((TextView) view.findViewById(R.id.order_select)).setText(
									mdetail.getSelect()+" 追期:"+num+"期");
							}else{
								((TextView) view.findViewById(R.id.order_select)).setText("追期:"+num+"期");
							}
						}
						((TextView) view.findViewById(R.id.order_datetime)).setText(mdetail.getDatetime());
						((TextView) view.findViewById(R.id.order_type)).setText(mdetail.getSubtype());
						((TextView) view.findViewById(R.id.order_tstatus)).setText(mdetail.getTstatus());
						((TextView) view.findViewById(R.id.order_money)).setText(mdetail.getMoney()+"U乐豆");
						((TextView) view.findViewById(R.id.order_prize)).setText(mdetail.getPrize()+"U乐豆");
						((TextView) view.findViewById(R.id.order_pstatus)).setText(mdetail.getPstatus());
						// The character class makes the pipe a literal, so "a|b|c" splits into
						// three parts instead of being read as regex alternation;
						// Utils.getFormatStr then joins them for display.
						String[]remarks=mdetail.getCombiniation().split("[|]");
						((TextView) view.findViewById(R.id.order_combination)).setText(Utils.getFormatStr(remarks));
					}else{
						// A code other than 200 fills nothing and shows the server's reason in a
						// toast.
						Utils.showToast(home, mdetails.getReason(), R.drawable.toast_shut);
					}
				
					
				}
				
			}
		});
	}

	/**
	 * Sends a GET for a plain string body, used for order details; the caller's listener parses
	 * it, while errors go to the shared error listener.
	 */
	private void requestServer(String requestUrl,Response.Listener<String> sucListener) {
		StringRequest sr=new StringRequest(Request.Method.GET, requestUrl,
                sucListener, createMyReqErrorListener()){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
                String auth = "Basic "
                        + new String(Base64.encode(creds.getBytes(), Base64.NO_WRAP));
                headers.put("Authorization", auth);
                return headers;
            }
        };
        // The tag lets onDestroy cancel this request together with the list request.
        sr.setTag(this);
        mQueue.add(sr);
        
	}
	
	public void initUserOrderData(String url) {
		// Without ck or uid the user is sent to the user center with FROM set to the my-lottery
		// source, and the host activity is finished so going back does not return to this empty
		// screen.
		if ("".equals(ck) || "".equals(uid)) {
			// not logged in: go to the user center instead
			Bundle b = new Bundle();
			b.putInt("FROM", Constant.FROM_MYLOTTERY);

			Intent intent = new Intent(home, UserCenterAcivity.class);
			if (b != null) {
				intent.putExtras(b);
			}
			startActivity(intent);

			// Replaces the default activity transition with a fade when switching to the user
			// center.
			home.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			
			home.finish();
			return;
		}
		String params="&uid=" + uid;
		lottoRequest(url + params);
		Logger.d(TAG, "initUserOrderData=" + url + params);
		
	}
	/**
	 * Same GET and Basic Authorization header as requestServer, but GsonRequest parses the body
	 * into MyLotteryOrderInfo before the success listener sees it.
	 */
	private void lottoRequest(String url) {
		GsonRequest<MyLotteryOrderInfo> mLottoData = new GsonRequest<MyLotteryOrderInfo>(
				Request.Method.GET, url, MyLotteryOrderInfo.class,
				createMyReqSuccessListener(), createMyReqErrorListener()){
			 @Override
	            public Map<String, String> getHeaders() throws AuthFailureError {
	                HashMap<String, String> headers = new HashMap<String, String>();
	                String creds = String.format("%s:%s", "YOUR_USERNAME", "YOUR_PASSWORD");
	                String auth = "Basic "
	                        + new String(Base64.encode(creds.getBytes(), Base64.NO_WRAP));
	                headers.put("Authorization", auth);
	                return headers;
	            }
		};
		mLottoData.setTag(this);
		mQueue.add(mLottoData);
	}
	private Response.Listener<MyLotteryOrderInfo> createMyReqSuccessListener() {
		return new Response.Listener<MyLotteryOrderInfo>() {
			@Override
			public void onResponse(MyLotteryOrderInfo response) {
				if (response != null) {
					OrderDatas=response.getList();
					// A non-empty list gets a fresh adapter and is shown; an empty or null list,
					// like a null response, hides the list and shows the no-data text.
					if(OrderDatas!=null&& OrderDatas.size()>0){
						myorderAdapter = new MyLottoOrderAdapter(
								home, OrderDatas,type);
						lv_mylottery_list.setAdapter(myorderAdapter);
						
						no_data.setVisibility(View.GONE);
						lv_mylottery_list.setVisibility(View.VISIBLE);
					}else {
						lv_mylottery_list.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
						no_data.setText(R.string.no_data);
					}

				} else {
					lv_mylottery_list.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					no_data.setText(R.string.no_data);
				}
			}
		};
	}

	/**
	 * Shared by the list and detail requests: it logs timeouts and auth failures by type, then
	 * handles every error the same way.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (error instanceof TimeoutError) {
					Logger.e(TAG, "请求超时");
				} else if (error instanceof AuthFailureError) {
					Logger.e(TAG, "AuthFailureError=" + error.toString());
				}
				// Only the text is set; whether no_data is visible is left as it was, so the list
				// stays visible if it was already showing.
				no_data.setText(R.string.no_data);
				// Dismisses any progress dialog Utils is showing so it does not stay up after a
				// failure.
				Utils.CancelProgressDialog();
				Utils.showToast(home, "服务器维护中!", R.drawable.toast_err);
			}
		};
	}
	@Override
	public void onClick(View v) {
		
	}
}
