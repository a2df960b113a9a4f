/*
 * Shows the static about page. onCreate runs the base setup and then initView, which only sets the
 * layout, since there are no views to find and no listeners to set.
 */
package com.nornedex.tv.lotteryticket;

import android.os.Bundle;

import com.nornedex.tv.lotteryticket.game.R;

/**
 * About us (layout about_us).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about_us);
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}
}
