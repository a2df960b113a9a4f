/*
 * A chart menu on a TV screen with two image buttons, each opening BrowserActivity on a fixed
 * chart page. A BorderView frame is added over the layout and, on every focus change inside the
 * main layout, slides to the newly focused view to mark the selection. initView runs the setup
 * steps in order, since the border can only be added once the frame layout has been found.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.widget.BorderView;
import com.nornedex.tv.lotteryticket.widget.MainLayout;

/**
 * 走势图
 */
public class ChartActivity extends BaseActivity implements View.OnClickListener {

	private MainLayout ll_chart;
	private ImageView iv_chart_dlt;
	private ImageView iv_chart_11_5;
	private BorderView whiteBorder;
	private FrameLayout fl_chart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_chart);
		initView();
	}

	@Override
	protected void initView() {
		// loadViewLayout has to run first: findViewById calls initwhiteBorder, which adds the
		// border to fl_chart.
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		fl_chart = (FrameLayout) findViewById(R.id.fl_chart);
		FontUtils.changeFonts(fl_chart);
	}

	@Override
	protected void findViewById() {
		ll_chart = (MainLayout) findViewById(R.id.ll_chart);
		iv_chart_dlt = (ImageView)findViewById(R.id.iv_chart_dlt);
		iv_chart_11_5 = (ImageView)findViewById(R.id.iv_chart_11_5);
		iv_chart_dlt.setOnClickListener(this);
		iv_chart_11_5.setOnClickListener(this);
		initwhiteBorder();
	}

	@Override
	protected void setListener() {
		ll_chart
				.getViewTreeObserver()
				.addOnGlobalFocusChangeListener(
						new ViewTreeObserver.OnGlobalFocusChangeListener() {
							@Override
							public void onGlobalFocusChanged(View oldFocus,
									View newFocus) {
								
								// The border follows focus at scale 1f, so it moves to the new
								// view without enlarging it; a null newFocus is passed on as
								// given.
								whiteBorder.startTranslateAnimation(newFocus,
										1f, 1f);
							}
						});
	}
	public void initwhiteBorder() { 
		whiteBorder = new BorderView(this);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		whiteBorder.setLayoutParams(layoutparams);
		// The same padding is set on opposite sides (sm_230 left and right, sm_100 top and
		// bottom), so the frame sits evenly around the target.
		whiteBorder.setBorderPadding(getResources()
				.getDimensionPixelOffset(R.dimen.sm_230), 
				getResources().getDimensionPixelOffset(R.dimen.sm_100),
				getResources().getDimensionPixelOffset(R.dimen.sm_230),
				getResources().getDimensionPixelOffset(R.dimen.sm_100)
				);
		fl_chart.addView(whiteBorder);
		// Kept invisible until the first focus change moves it onto a view.
		whiteBorder.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.iv_chart_dlt:
			mIntent = new Intent(context, BrowserActivity.class);
			// BrowserActivity reads this "url" extra as its start page; both pages contain /tc/,
			// so remote Enter there calls show().
			mIntent.putExtra("url", "http://online.lottery.example/youlecai_test/tc/dlt/dltr1.html");
			startActivity(mIntent);
			break;
		case R.id.iv_chart_11_5:
			mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url", "http://online.lottery.example/youlecai/tc/11x5/11x5.html");
			startActivity(mIntent);
			break;

		default:
			break;
		}
		
	}
}
