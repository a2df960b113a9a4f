/*
 * Shows the game selection screen of five image tiles, with a border that follows focus. Clicking
 * a tile either opens a native activity with a TYPE extra or opens BrowserActivity with a fixed
 * page address. Setup order matters: fl_game is found before the border is added to it, and the
 * border exists before the focus listener uses it. The Menu key opens a further fixed page.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.widget.BorderView;
import com.nornedex.tv.lotteryticket.widget.MainLayout;

/**
 * 选择竞彩游戏
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

	private MainLayout ll_game;

	private BorderView whiteBorder;
	private ImageView iv_game_zq;
	private ImageView iv_game_lq;
	private ImageView iv_game_11_5;
	private ImageView iv_game_sd;

	private ImageView iv_game_hn;

	private boolean istrue = true;

	private FrameLayout fl_game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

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
		fl_game = (FrameLayout) findViewById(R.id.fl_game);
		FontUtils.changeFonts(fl_game);

	}

	@Override
	protected void findViewById() {
		ll_game = (MainLayout) findViewById(R.id.ll_game);
		iv_game_zq = (ImageView) findViewById(R.id.iv_game_zq);
		iv_game_lq = (ImageView) findViewById(R.id.iv_game_lq);
		iv_game_11_5 = (ImageView) findViewById(R.id.iv_game_11_5);
		iv_game_sd = (ImageView) findViewById(R.id.iv_game_sd);
		iv_game_hn = (ImageView) findViewById(R.id.iv_game_hn);

		iv_game_zq.setOnClickListener(this);
		iv_game_lq.setOnClickListener(this);
		iv_game_11_5.setOnClickListener(this);
		iv_game_sd.setOnClickListener(this);
		iv_game_hn.setOnClickListener(this);

		initwhiteBorder();
	}

	@Override
	protected void setListener() {
		// Every focus change anywhere in the tree moves the border to the newly focused view.
		ll_game.getViewTreeObserver().addOnGlobalFocusChangeListener(
				new ViewTreeObserver.OnGlobalFocusChangeListener() {

					@Override
					public void onGlobalFocusChanged(final View oldFocus,
							final View newFocus) {
						whiteBorder.startTranslateAnimation(newFocus, 1, 1);
					}
				});
	}

	public void initwhiteBorder() {
		whiteBorder = new BorderView(this);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		whiteBorder.setLayoutParams(layoutparams);
		// Pads the border on each side with dimension resources, horizontal (sm_230) and vertical
		// (sm_100).
		whiteBorder.setBorderPadding(
				getResources().getDimensionPixelOffset(R.dimen.sm_230),
				getResources().getDimensionPixelOffset(R.dimen.sm_100),
				getResources().getDimensionPixelOffset(R.dimen.sm_230),
				getResources().getDimensionPixelOffset(R.dimen.sm_100));
		fl_game.addView(whiteBorder);

		// Starts hidden; startTranslateAnimation takes over placing it once focus changes.
		whiteBorder.setVisibility(View.INVISIBLE);// 隐藏边框

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_game_zq:

			Bundle b = new Bundle();
			// TYPE 0 makes FootballActivity focus, and so show, its first tab.
			b.putInt("TYPE", 0);
			openActivity(FootballActivity.class, b);

			break;
		case R.id.iv_game_lq:

			Bundle b1 = new Bundle();
			b1.putInt("TYPE", 0);
			openActivity(BasketballActivity.class, b1);

			break;
		case R.id.iv_game_11_5:

			Bundle b2 = new Bundle();
			// This tile passes TYPE 1 to TicketLobbyActivity, while the basketball tile passes 0.
			b2.putInt("TYPE", 1);
			openActivity(TicketLobbyActivity.class, b2);

			break;

		case R.id.iv_game_sd:
			Intent mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url",
					"http://online.lottery-host.example/portal/tc/sdtcDW/index.html");
			startActivity(mIntent);
			break;
		case R.id.iv_game_hn:
			Intent mIntent1 = new Intent(context, BrowserActivity.class);
			mIntent1.putExtra("url",
					"http://online.lottery-host.example/portal/tc/hntcDW/index.html");
			startActivity(mIntent1);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
			// The Menu key opens a page in BrowserActivity, and then the event still goes on to
			// the default handling.
			Intent mIntent = new Intent(context, BrowserActivity.class);
			mIntent.putExtra("url",
					"http://online.lottery-host.example/portal/tc/explain/index.html");
			startActivity(mIntent);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
