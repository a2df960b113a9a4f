/*
 * Plays one video full screen. onCreate runs the base setup, builds the window and finds the
 * VideoView through initView, then gives it the url extra and starts playback.
 */
package com.nornedex.tv.lotteryticket;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.nornedex.tv.lotteryticket.game.R;

/**
 * Plays the video of the "url" extra full screen. Back leaves.
 */
public class MediaPlayer extends BaseActivity {
	private VideoView vv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the VideoView is used, since vv is assigned only in findViewById.
		initView();
		vv.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		vv.requestFocus();
		vv.start();
	}

	@Override
	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		// requestWindowFeature must come before setContentView, which is why both calls sit ahead
		// of it here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);
	}

	@Override
	protected void findViewById() {
		vv = (VideoView) findViewById(R.id.vv);
	}

	@Override
	protected void setListener() {
	}
}
