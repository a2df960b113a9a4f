/*
 * Fetches the news categories, caches a good reply, and shows each category as a focusable card in
 * a horizontal row; clicking a card opens InformationDetailsActivity for that category.
 * requestNewsColumnData either reads the cache or calls the server, and the reply goes through
 * executeOnLoadDataSuccess. That method stores the list in datas and posts message 200.
 * executeMessage then builds the cards from datas and queues message 1111. A white BorderView
 * follows keyboard focus around the window. Enter or D-pad center retries the load, but only while
 * none_data shows the loading_fail text.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nornedex.tv.lotteryticket.bean.ColumInfo;
import com.nornedex.tv.lotteryticket.bean.ColumList;
import com.nornedex.tv.lotteryticket.bean.NewsColumn;
import com.nornedex.tv.lotteryticket.cache.CacheManager;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.network.GsonUtils;
import com.nornedex.tv.lotteryticket.network.NetWorkManager;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;
import com.nornedex.tv.lotteryticket.utils.Utils;
import com.nornedex.tv.lotteryticket.widget.BorderView;
import com.nornedex.tv.lotteryticket.widget.SelectableRoundedImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class InformationActivity extends BaseActivity{

	/**
	 * Tag for the Logger calls; it includes the activity's simple class name.
	 */
	private String TAG = InformationActivity.class.getSimpleName();
	private Context mContext = this;
	private LinearLayout info_content_LL;
	private TextView none_data;
	/**
	 * Cache key used both when saving a good column reply and when reading it back in
	 * requestNewsColumnData.
	 */
	private String Cache_News_Column = "cache_news_colum";
	private String Cache_News_ = "cache_news_";
	private NewsColumn column;
	/**
	 * Category list from the last good reply; executeOnLoadDataSuccess sets it before posting 200,
	 * and the handler for 200 reads it.
	 */
	private List<ColumList> datas;
	private FrameLayout fl_news;
	private BorderView whiteBorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	@Override
	protected void initView() {
		// Order matters: the layout must be set before the views are looked up, and fl_news must
		// be found before initwhiteBorder adds the border to it.
		loadViewLayout();
		findViewById();
		setListener();
		initwhiteBorder();
	}

	private void initData() {
		requestNewsColumnData(false);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_information);
		ViewGroup mViewGroup = (FrameLayout) findViewById(R.id.fl_news);
		FontUtils.changeFonts(mViewGroup);
	}

	@Override
	protected void findViewById() {
		fl_news = (FrameLayout) findViewById(R.id.fl_news);
		info_content_LL = (LinearLayout) findViewById(R.id.info_content_LL);
		none_data = (TextView) findViewById(R.id.none_data);
	}

	@Override
	protected void setListener() {

		// The tree observer serves the whole window, so this fires for a focus change anywhere in
		// it, not just inside the card row.
		info_content_LL.getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {

			@Override
			public void onGlobalFocusChanged(View oldFocus, View newFocus) {
				// setListener runs before initwhiteBorder in initView, so the border can still be
				// null when the first focus events arrive.
				if (whiteBorder != null) {
					whiteBorder.startTranslateAnimation(newFocus, 1, 1);
				}
			}
		});

	}

	/**
	 * 初始化滚动条和标题
	 * 
	 * @param datas
	 */
	@SuppressLint("NewApi")
	private void initGalleryView(List<ColumList> datas) {
		// gallery_item
		if (datas != null) {
			LinearLayout.LayoutParams layoutParms;
			if (Build.VERSION.SDK_INT < 19) {
				layoutParms = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				layoutParms = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			layoutParms.rightMargin = 20;
			layoutParms.leftMargin = 20;

			for (int i = 0; i < datas.size(); i++) {
				// Copied into a final local so each card's click handler keeps its own position in
				// the list.
				final int index = i;

				View v = LayoutInflater.from(context).inflate(R.layout.gallery_item, null);
				v.setLayoutParams(layoutParms);
				TextView info_type_TV = (TextView) v.findViewById(R.id.item_gl_type_TV);
				info_type_TV.setText(datas.get(i).getTypename());

				v.setFocusable(true);
				SelectableRoundedImageView item_gl_IV = (SelectableRoundedImageView) v.findViewById(R.id.item_gl_IV);
				
				
				//图片显示
				String imgurl = "http://data.example" + datas.get(i).getPic();
				
				// Volley's ImageListener shows default_logo_back while the image loads and on
				// error, then puts the fetched bitmap into the card's image view.
				mImageLoader.get(imgurl, ImageLoader.getImageListener(item_gl_IV, R.drawable.default_logo_back, R.drawable.default_logo_back));

				
				
				/**
				 * 赋值给标题
				 */
				ArrayList<ColumInfo> columinfos = (ArrayList<ColumInfo>) datas.get(i).getList();
				// Titles are set only when a category has at least three entries; with two or
				// fewer, all three title views keep their text from the layout.
				if (columinfos != null && columinfos.size() > 2) {
					String title_0 = columinfos.get(0).getTitle();
					String title_1 = columinfos.get(1).getTitle();
					String title_2 = columinfos.get(2).getTitle();
					((TextView) v.findViewById(R.id.item_gl_t1_TV)).setText(title_0);
					((TextView) v.findViewById(R.id.item_gl_t2_TV)).setText(title_1);
					((TextView) v.findViewById(R.id.item_gl_t3_TV)).setText(title_2);
					
					
					

				}

				v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {// 焦点变化
							Log.d("dev", "index is " + index);

						}
					}
				});

				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						// This reads the method's datas parameter, which the anonymous class
						// captures, not the field of the same name; the typeid and typename go to
						// the details screen as "mid" and "mtitle".
						ColumList columInfo = datas.get(index);
						b.putInt("mid", columInfo.getTypeid());
						b.putString("mtitle", columInfo.getTypename());
						openActivity(InformationDetailsActivity.class, b);
					}
				});


				// Each card is inserted at its own index, so the cards appear in the same order as
				// the list.
				info_content_LL.addView(v, i);
			}
		}

	}

	/*
	 * 解析{@link NewsColumn}对象
	 */
	protected NewsColumn parseColumn(String data) throws Exception {
		// The parsed object is also stored in the column field, so the caller's assignment sees
		// the same value.
		column = GsonUtils.getInstance().getRequestObject(data, NewsColumn.class);
		return column;
	};

	/*
	 * 请求网络成功的处理业务
	 */
	protected void executeOnLoadDataSuccess(String json) {
		super.executeOnLoadDataSuccess(json);
		try {
			column = parseColumn(json);
			if (column != null) {
				// Only code 0 with a non-empty list is cached and rendered. Any other code shows
				// the server message as a toast, a parse exception the failure toast; both leave
				// the retry text in none_data.
				if (column.getCode() == 0 && column.getData() != null && column.getData().size() > 0) {
					// 缓存资讯列表数据
					none_data.setVisibility(View.GONE);
					// 保存最后的首页更新数据,离线使用

					CacheManager.saveCacheData(Cache_News_Column, mContext, column);
					datas = column.getData();
					// Cards are not built here; executeMessage case 200 builds them from datas.
					sendEmptyMessage(200);
				} else {
					Utils.showToast(mContext, column.getMsg());
					none_data.setVisibility(View.VISIBLE);
					none_data.setText(getResources().getString(R.string.loading_fail));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or handling exception ends up in the same failure UI as a network error.
			loadingFaile();
		}

	}

	/**
	 * 发送消息的处理业务
	 */
	protected void executeMessage(Message msg) {

		switch (msg.what) {
		case 200:
			initGalleryView(datas);
			// Passes message 1111 with 1000 to the base class, so building the cards is followed
			// by the 1111 branch below.
			sendEmptyMessageAtTime(1111, 1000);
			break;
			
		case 1111:

			// Each 1111 makes a new single-thread executor; shutdown lets the queued MyThread task
			// finish, then frees the thread and refuses new tasks.
			mService = Executors.newSingleThreadExecutor();
			mService.execute(new MyThread(KeyEvent.KEYCODE_DPAD_RIGHT));
			mService.shutdown();

			
			break;
		}

		// The base class still sees every message, including the ones handled here.
		super.executeMessage(msg);
	};

	/**
	 * 加载成功之后的处理业务
	 */
	protected void executeOnLoadFinish() {
		super.executeOnLoadFinish();
	};

	/*
	 * 请求网络失败的处理业务
	 */
	protected void executeOnLoadDataError() {
		super.executeOnLoadDataError();
		loadingFaile();
	};

	/**
	 * 请求服务器数据失败
	 */
	private void loadingFaile() {

		// Setting exactly the loading_fail string is what turns on the key retry in
		// dispatchKeyEvent.
		none_data.setVisibility(View.VISIBLE);
		none_data.setText(getResources().getString(R.string.loading_fail));
		Utils.showToast(mContext, "获取数据失败");
	}

	// 响应Enter键
	public boolean dispatchKeyEvent(KeyEvent event) {

		// A key press reaches here as a down event and then an up event. The down event swaps the
		// text to loading, so the up event no longer matches and only one request is sent.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && none_data.getText().equals(getResources().getString(R.string.loading_fail))) {
			none_data.setText(getResources().getString(R.string.loading));
			initData();
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && none_data.getText().equals(getResources().getString(R.string.loading_fail))) {
			none_data.setText(getResources().getString(R.string.loading));
			initData();
		}
		// Every key event is still passed on, so focus moves and clicks keep working.
		return super.dispatchKeyEvent(event);
	}

	/*
	 * 获取资讯分类数据
	 */
	private void requestNewsColumnData(boolean isrequest) {

		// The request address is the category endpoint constant followed by the MD5 of the app
		// key.
		final String url = Constant.INFORMATION_CLASSIFY + Md5Encoder.encode(Constant.APPKEY);

		Logger.d(TAG, "url=" + url);

		// Called with false from initData. When the base class's isReadCacheData reports a usable
		// entry under this key, the cache is read and the network is skipped.
		if (isReadCacheData(isrequest, Cache_News_Column)) {
			readCacheData(context, Cache_News_Column);
		} else {
			NetWorkManager.getRequestServerData(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						// UTF-8 support is required on every Java platform, so the catch below
						// does not fire in practice.
						String data = new String(responseBody, "utf-8");
						executeOnLoadDataSuccess(data);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Network failures show the same retry text and toast as parse errors.
					loadingFaile();
				}
			});
		}
	}

	/**
	 * 初始化焦点边框
	 */
	public void initwhiteBorder() {
		Logger.d(TAG, "开始whiteBorder=" + whiteBorder);
		whiteBorder = new BorderView(mContext);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		whiteBorder.setLayoutParams(layoutparams);
		Logger.d(TAG, "结束whiteBorder=" + whiteBorder);
		// The insets come from the sm_230 and sm_100 dimensions, applied left/right and
		// top/bottom.
		whiteBorder.setBorderPadding(getResources().getDimensionPixelOffset(R.dimen.sm_230), getResources().getDimensionPixelOffset(R.dimen.sm_100),
				getResources().getDimensionPixelOffset(R.dimen.sm_230), getResources().getDimensionPixelOffset(R.dimen.sm_100));
		// Added last to fl_news, so the border is drawn above the content; it starts invisible.
		fl_news.addView(whiteBorder);
		whiteBorder.setVisibility(View.INVISIBLE);

	}
}
