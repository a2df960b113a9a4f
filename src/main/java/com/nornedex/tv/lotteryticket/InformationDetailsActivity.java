/*
 * Shows a paged grid of news for one category, given by the "mid" and "mtitle" intent extras.
 * requestNewsList asks for page 1 at startup. When a scroll nears the bottom, NextPage asks for
 * the next page, but only once the last request has been answered (mState) and while mCurrentPage
 * is below mTotalPage. Page 1 replaces the adapter's contents and later pages append to them. A
 * failed later page rolls mCurrentPage back by one, so the next scroll asks for it again.
 * Selecting an item swaps its subviews and moves the focus border; clicking one opens
 * BrowserActivity for that item.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nornedex.tv.lotteryticket.adapter.InformationAdapter;
import com.nornedex.tv.lotteryticket.anim.StretchAnimation;
import com.nornedex.tv.lotteryticket.bean.News;
import com.nornedex.tv.lotteryticket.bean.NewsInfo;
import com.nornedex.tv.lotteryticket.bean.NewsList;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.listener.AutoLoadListener;
import com.nornedex.tv.lotteryticket.network.GsonUtils;
import com.nornedex.tv.lotteryticket.network.NetWorkManager;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.BorderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class InformationDetailsActivity extends BaseActivity {

	private int mId;
	private String mtitle;
	private TextView infod_title_TV;
	private GridView infod_gv;
	private InformationAdapter mAdapter;
	private TextView none_data;
	private StretchAnimation stretchAnimation_big;
	private StretchAnimation stretchAnimation_small;
	private int maxSize;
	private int minSize;
	private TextView infod_title_count_TV;
	private View lastView;
	private BorderView whiteBorder;
	private FrameLayout fl_news_details;

	// implement the AutoLoadCallBack
	AutoLoadListener.AutoLoadCallBack mCallBack = new AutoLoadListener.AutoLoadCallBack() {

		@Override
		public void execute() {
			// 执行加载操作 实现分页
			mCurrentPage++;
			requestNewsList(mId, mCurrentPage);
		}

	};
	/**
	 * Number of the page last requested, starting at 1; the failure paths step it back by one when
	 * it is above 1.
	 */
	private int mCurrentPage = 1;
	/**
	 * Taken from pagecount in the last good reply; it starts at 1, so NextPage does nothing until
	 * page 1 has been answered.
	 */
	private int mTotalPage = 1;
	/** False while a page request is unanswered; NextPage waits for the answer. */
	private boolean mState = false;
	private String TAG = InformationDetailsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initIntent must come before initView, because findViewById writes mtitle into the title
		// view.
		initIntent();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initIntent() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Reads the extras put by InformationActivity's click handler; if "mid" is missing,
		// Bundle.getInt returns 0.
		mId = b.getInt("mid");
		mtitle = b.getString("mtitle");
	}

	/**
	 * 获取请求或者详情界面的数据
	 */
	private void initData() {

		maxSize = getResources().getDimensionPixelOffset(R.dimen.sm_125);
		minSize = getResources().getDimensionPixelOffset(R.dimen.sm_85);
		stretchAnimation_big = new StretchAnimation(maxSize, minSize, StretchAnimation.TYPE.vertical, 200);
		stretchAnimation_small = new StretchAnimation(maxSize, minSize, StretchAnimation.TYPE.vertical, 0);
		requestNewsList(mId, mCurrentPage);

	}

	@Override
	protected void initView() {

		loadViewLayout();
		findViewById();
		setListener();

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_info_details);

		fl_news_details = (FrameLayout) findViewById(R.id.fl_news_details);
		FontUtils.changeFonts(fl_news_details);

	}

	@Override
	protected void findViewById() {
		infod_title_TV = (TextView) findViewById(R.id.infod_title_tv);
		infod_title_TV.setText(mtitle);
		infod_title_count_TV = (TextView) findViewById(R.id.infod_title_count_tv);
		infod_gv = (GridView) findViewById(R.id.infod_gv);
		none_data = (TextView) findViewById(R.id.none_data);
		// Called here because loadViewLayout has already found fl_news_details, which the border
		// is added to.
		initwhiteBorder();
	}

	/**
	 * 初始化焦点边框
	 */
	public void initwhiteBorder() {

		whiteBorder = new BorderView(this);

		FrameLayout.LayoutParams layoutparams;

		if (Build.VERSION.SDK_INT < 19) {
			layoutparams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		whiteBorder.setLayoutParams(layoutparams);

		// The horizontal inset is sm_240 here, against sm_230 on the category screen.
		whiteBorder.setBorderPadding(getResources().getDimensionPixelOffset(R.dimen.sm_240), getResources().getDimensionPixelOffset(R.dimen.sm_100),
				getResources().getDimensionPixelOffset(R.dimen.sm_240), getResources().getDimensionPixelOffset(R.dimen.sm_100));
		fl_news_details.addView(whiteBorder);
		whiteBorder.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void setListener() {

		infod_gv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((InformationAdapter.ViewHolder) view.getTag()).infod_item_RL.setVisibility(View.GONE);
				((InformationAdapter.ViewHolder) view.getTag()).infod_item_content_TV.setVisibility(View.VISIBLE);

				// The border moves to the selected cell. The new cell hides infod_item_RL and
				// shows its content text, and the cell selected before it is put back. For
				// example, selecting A and then B restores A and expands B.
				whiteBorder.startTranslateAnimation(view, 1, 1);
				if (lastView != null) {
					((InformationAdapter.ViewHolder) lastView.getTag()).infod_item_RL.setVisibility(View.VISIBLE);
					((InformationAdapter.ViewHolder) lastView.getTag()).infod_item_content_TV.setVisibility(View.GONE);
				}

				lastView = view;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		infod_gv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: with 20 items and 8 visible, last is 12, and paging starts once the
				// first visible item is 12 or more. If every item fits on screen, last is 0 and no
				// paging happens.
				int last = totalItemCount - visibleItemCount;
				if (last != 0) {
					if (firstVisibleItem >= last) {// 滚动到底部，加载下一页
						NextPage();
					}
				}
			}

		});

		infod_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 静态内容详情
				Intent mIntent = new Intent(context, BrowserActivity.class);
				
				// The detail address uses the clicked item's id from the adapter's data as its UID
				// parameter.
				String url = "http://data.example/tc/NewTV/index.html?UID=" + mAdapter.getData().get(position).getId();
				mIntent.putExtra("url", url);
				Log.d("dev", "url = " + url);
				startActivity(mIntent);
			}
		});

	}

	private void NextPage() {
		Logger.i(TAG, "return=" + mCurrentPage + "---mTotalPage=" + mTotalPage + "---mState=" + mState);
		// Example: with page 2 answered and mTotalPage at 3, this requests page 3. At page 3 of 3,
		// or while a request is still pending, nothing happens.
		if (mState && mCurrentPage < mTotalPage) {
			Logger.i(TAG, "getNextPage=" + mCurrentPage + "---mTotalPage=" + mTotalPage);
			mCurrentPage++;
			mState = false;
			requestNewsList(mId, mCurrentPage);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param id
	 *            当前TYPEID
	 */
	private void requestNewsList(int id, int pageIndex) {
		// Stays false until one of the callbacks answers, so scrolling cannot start a second
		// request.
		mState = false;

			String url = Constant.INFORMATION_LIST+Md5Encoder.encode(Constant.APPKEY)+"&page="+pageIndex+"&typeid="+id;

		Logger.d(TAG, "url=" + url);

		NetWorkManager.getRequestServerData(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Set first, so even a parse failure below allows paging again.
				mState = true;
				try {
					NewsList list = parseNews(responseBody);
					if (list != null && list.getCode() == 0) {
						NewsInfo newsinfo = list.getData();
						// Updated on every good reply, so the page limit follows the server.
						mTotalPage = newsinfo.getPagecount();
						if (newsinfo != null) {
							if (newsinfo.getList().size() > 0) {
								none_data.setVisibility(View.GONE);
								List<News> news = newsinfo.getList();
								// Uses the server's total for the category, not the number of
								// items loaded so far.
								infod_title_count_TV.setText("共" + newsinfo.getTotal() + "条信息");
								setDataAdapter(news);
							} else {
								// An empty page shows the no-data text only on page 1, but the
								// toast appears on any page.
								if (mCurrentPage == 1) {
									none_data.setVisibility(View.VISIBLE);
									none_data.setText(getResources().getString(R.string.no_data));
								}
								Utils.showToast(InformationDetailsActivity.this, "暂无相关数据");
							}
						}
					} else {
						// A nonzero code or a null reply shows the error text on page 1. On later
						// pages it steps back a page: if page 3 fails, mCurrentPage returns to 2
						// and the next scroll asks for 3 again.
						if (mCurrentPage == 1) {
							none_data.setVisibility(View.VISIBLE);
							none_data.setText(getResources().getString(R.string.match_data_error));

						}
						if (mCurrentPage > 1)
							mCurrentPage = mCurrentPage - 1;
					}
				} catch (Exception e) {
					// Exceptions follow the same recovery as a bad code.
					mState = true;
					if (mCurrentPage == 1) {
						none_data.setVisibility(View.VISIBLE);
						none_data.setText(getResources().getString(R.string.match_data_error));

					}
					if (mCurrentPage > 1)
						mCurrentPage = mCurrentPage - 1;
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (mCurrentPage == 1) {
					none_data.setVisibility(View.VISIBLE);
					none_data.setText(getResources().getString(R.string.match_data_error));
				}
				// Frees NextPage after a network failure so a later scroll can retry.
				mState = true;

				if (mCurrentPage > 1)
					mCurrentPage = mCurrentPage - 1;
			}
		});

	}

	protected NewsList parseNews(byte[] data) throws Exception {
		// Parses the raw response bytes directly into a NewsList.
		return GsonUtils.getInstance().getRequestObject(data, NewsList.class);
	};

	private void setDataAdapter(List<News> mDatas) {
		// A null list is treated as empty, so addData always gets a list.
		if (mDatas == null)
			mDatas = new ArrayList<News>();
		// The adapter is created when the first data arrives and is reused for every later page.
		if (mAdapter == null) {
			mAdapter = new InformationAdapter(this, mImageLoader);
			infod_gv.setAdapter(mAdapter);
		}
		// Page 1 replaces what is shown, which also covers a fresh load; pages above 1 append.
		if (mCurrentPage == 1)
			mAdapter.clear();
		mAdapter.addData(mDatas);
	}

}
