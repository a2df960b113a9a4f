/*
 * Shows basketball betting content of three types on a TV screen, reusing the football layout with
 * its labels rewritten and its fourth title hidden. Focusing a title checks it and calls
 * showDetails, which hides any shown fragment and adds or reshows the BasketballFragment built
 * with the matching Constant type. The intent extra TYPE picks the title focused at start, and
 * through the focus listener that loads the first fragment. MENU toggles a popup menu at the
 * bottom and BACK closes it; otherwise Back falls to the focus handling in onKeyDown.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.fragment.BasketballFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;

@SuppressLint("NewApi") public class BasketballActivity extends BaseActivity implements View.OnClickListener { 
	
	private static final String TAG = "BasketballActivity";		
	
	public LinearLayout basketball_main;
	//title 部分 
	private RadioGroup title_group;
	public RadioButton rb_football_spf;
	public RadioButton rb_football_rq;
	public RadioButton rb_football_dg_rq;
	public RadioButton rb_football_dg_spf;
	
	// content Fragment
	private BasketballFragment Basketball_SPF_Fragment;
	private BasketballFragment Basketball_RQ_Fragment;
	private BasketballFragment Basketball_DGRQ_Fragment;
	
	/**
	 * Position of the last shown title, used only to choose the slide direction in showDetails.
	 */
	private int checkID = 0;
	/**
	 * 0 means no fragment is shown yet; resource ids are non-zero, so the first showDetails call
	 * always goes ahead.
	 */
	private int currentID = 0;
	private FrameLayout details;

	private FragmentManager fm ;
	private FragmentTransaction ft ;
	
	private int controlHeight = 0;
	/**
	 * Tracks whether the popup is open. Only showMenu sets it and only hideMenu clears it, and
	 * dispatchKeyEvent and mOnKeyListener both rely on it.
	 */
	private boolean isMenuShow = false;
	private View menuView;
	private PopupWindow menu;
	
	private int screenHeight;
	private int screenWidth;
	
	public RequestQueue mQueue ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_football);
		
    	// initView must run first, because the requestFocus in initIntent only loads a fragment if
    	// setListener has already attached the focus listeners.
    	initView();
    	initIntent();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mResult = false ;
		// The hidden dg_rq title is not part of this chain. While the menu is open,
		// dispatchKeyEvent consumes Back before it reaches this method.
		switch (keyCode) {
		// Back first moves the focus back to the checked title button
		case KeyEvent.KEYCODE_BACK : 
				
				if( rb_football_spf.isChecked() ) {
					if(!rb_football_spf.isFocused()) {
						rb_football_spf.requestFocus();		
						mResult = true ;
					}
				} else if( rb_football_rq.isChecked() ) { 
					if(!rb_football_rq.isFocused()) {
						rb_football_rq.requestFocus();
						mResult = true ;
					}
				} else if( rb_football_dg_spf.isChecked() ){ 
					if(!rb_football_dg_spf.isFocused()) {
						rb_football_dg_spf.requestFocus();		
						mResult = true ;
					}
				} 
		}
		
		if(mResult) 
			return mResult ;
		else
			return super.onKeyDown(keyCode, event) ;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Logger.i("appdev", TAG+"...onDestroy");
		
		if(mQueue!=null){
			mQueue.cancelAll(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
		Logger.i("appdev", TAG+"...onStop");
		
		if(mQueue!=null){
			mQueue.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
    private void initIntent() {
    	Intent intent = this.getIntent();
    	// A missing extra gives 0, the 胜负 title. Values other than 0, 1 and 2 focus nothing here,
    	// so this method then loads no fragment.
    	int tabId = intent.getIntExtra("TYPE", 0);
    	
    	switch(tabId) {
    	case 0: rb_football_spf.requestFocus();
    		break;
    	case 1: rb_football_rq.requestFocus();
			break;
    	case 2: rb_football_dg_spf.requestFocus();
    	break;
    	}
    	
    	
    }
	
	@Override
	protected void initView() {
		loadViewLayout();
		
		findViewById();
		setListener();
		getScreenSize();
	}

	@Override
	protected void loadViewLayout() {
		FontUtils.changeFonts((LinearLayout)findViewById(R.id.football_main));
		
		// The menu is built once, with a null parent, and the same popup is kept for every later
		// showMenu call.
		menuView = getLayoutInflater().inflate(R.layout.layout_menu, null);
		
		menu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		//Focusable not set, the focus can't be showed 
		menu.setFocusable(true);
		// A focusable popup receives keys itself, and they do not pass through this activity's
		// dispatchKeyEvent, so these listeners are what close it on Back. mOnKeyListener is a
		// field initializer, so it is already set when onCreate runs this.
		menuView.findViewById(R.id.bt_menu_1).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_2).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_3).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_4).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_5).setOnKeyListener(mOnKeyListener);
	}

	@Override
	protected void findViewById() {
		basketball_main =(LinearLayout)findViewById(R.id.football_main);	

		title_group = (RadioGroup) findViewById(R.id.title_group);
		rb_football_spf = (RadioButton) findViewById(R.id.rb_football_spf);
		rb_football_rq = (RadioButton) findViewById(R.id.rb_football_rq);
		
		rb_football_dg_rq = (RadioButton) findViewById(R.id.rb_football_dg_rq);
		rb_football_dg_spf = (RadioButton) findViewById(R.id.rb_football_dg_spf);
		// Hidden with GONE, so it cannot take focus and its id never reaches showDetails, even
		// though setListener still attaches listeners to it.
		rb_football_dg_rq.setVisibility(View.GONE);
		
		
		// These texts replace whatever the football layout shows on the three visible titles.
		rb_football_spf.setText("胜负");
		rb_football_rq.setText("让分胜负");
		rb_football_dg_spf.setText("单关让分胜负");
		
		details = (FrameLayout) findViewById(R.id.details);
		// When the content area loses focus, focus goes back to the checked title; if no title is
		// checked, nothing moves.
		details.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( !hasFocus ) {
					if( rb_football_spf.isChecked() ) {
						rb_football_spf.requestFocus();		
					} else if( rb_football_rq.isChecked() ) { 
						rb_football_rq.requestFocus();
					} else if( rb_football_dg_spf.isChecked() ){ 
						rb_football_dg_spf.requestFocus();
					} 
				}
			}
		});
	}

	@Override
	protected void setListener() {
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			final View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						switch (v.getId()) {
						case R.id.rb_football_spf:
						rb_football_spf.setChecked(true);
							break;

						case R.id.rb_football_rq:
							rb_football_rq.setChecked(true);
							break;
						case R.id.rb_football_dg_spf:
							rb_football_dg_spf.setChecked(true);
							break;
						default:
							break;
						}
						showDetails(v.getId());
					}

				}
			});

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}

	}
	
	/**
	 * showDetails: switches the content fragment to the one of the given title button. <br/>
	 * Called from onFocusChange. <br/>
	 */
	@SuppressLint("NewApi")
	private void showDetails(int index) {
		// Refocusing the title that is already shown, as Back does, leaves the fragments alone.
		if (currentID != index) {
			fm = getFragmentManager();
			ft = fm.beginTransaction();

			int checkIndex = getChildIndexByCheckedID(index);

			// Positions are 胜负 0, 让分胜负 1 and 单关让分胜负 2. Going from 0 to 2 gives 2 > 0 and the
			// left-slide set; going from 2 to 1 gives 1 > 2, which is false, and the right-slide
			// set. The first call with 胜负 gives 0 > 0, which is false, so it slides right.
			if (checkIndex > checkID) {
				ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit);
			} else {
				ft.setCustomAnimations(
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit,
						R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit);
			}

			checkID = checkIndex;
			currentID = index;

			// 先隐藏所有fragment，以防重复
			hideFragments(ft);
			
			// Each fragment is created on the first visit to its title and is only shown or hidden
			// after that. They are added without tags, so here the fields are the only handle to
			// them.
			switch (index) {
			case R.id.rb_football_spf:
				if (Basketball_SPF_Fragment == null) {

					Basketball_SPF_Fragment = new BasketballFragment(Constant.BASKETBALL_SPF);
					ft.add(R.id.details, Basketball_SPF_Fragment);
				} else {
					ft.show(Basketball_SPF_Fragment);
				}
				break;

			case R.id.rb_football_rq:

				if (Basketball_RQ_Fragment == null) {

					Basketball_RQ_Fragment = new BasketballFragment(Constant.BASKETBALL_RQ);
					ft.add(R.id.details, Basketball_RQ_Fragment);
				} else {
					ft.show(Basketball_RQ_Fragment);
				}
				break;

			case R.id.rb_football_dg_spf:
				if (Basketball_DGRQ_Fragment == null) {
					Basketball_DGRQ_Fragment = new BasketballFragment(Constant.BASKETBALL_DG_RQ);
					ft.add(R.id.details, Basketball_DGRQ_Fragment);
				} else {
					ft.show(Basketball_DGRQ_Fragment);
				}
				break;
			default:
				break;
			}

				// commitAllowingStateLoss lets the switch go through even after the state was
				// saved, but the change is lost if the activity is later restored.
				ft.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Skips fragments not yet created, and hides rather than removes the others, so each stays
	 * attached for its next show.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (Basketball_SPF_Fragment != null) {
			transaction.hide(Basketball_SPF_Fragment);
		}

		if (Basketball_RQ_Fragment != null) {
			transaction.hide(Basketball_RQ_Fragment);
		}

		if (Basketball_DGRQ_Fragment != null) {
			transaction.hide(Basketball_DGRQ_Fragment);
		}

	}

	/**
	 * getChildIndexByCheckedID: maps a title button id to its position. <br/>
	 * @param checkID
	 * @return 
	 */
	private int getChildIndexByCheckedID(int checkID) {
		// Unknown ids return 0, the same position as 胜负.
		int index = 0;
		switch (checkID) {
		case R.id.rb_football_spf:
			index = 0 ;
			break;

		case R.id.rb_football_rq:
			index = 1 ;
			break;
			
		case R.id.rb_football_dg_spf:
			index = 2 ;
			break;

		default:
			break;
		}

		return index;
	}

	
	@Override
	public void onClick(View v) {
		// Every menu button closes the popup; only the first one then also opens
		// SportVideoActivity.
		switch(v.getId()) {
		case R.id.bt_menu_1:
			hideMenu();
			openActivity(SportVideoActivity.class);
		    break;
		case R.id.bt_menu_2:
			hideMenu();
		    break;
		case R.id.bt_menu_3:
			hideMenu();
		    break;
		case R.id.bt_menu_4:
			hideMenu();
		    break;
		case R.id.bt_menu_5:
			hideMenu();
		    break;
		}
	}
	
	/**
	 * It ignores the key action, so Back's key-down closes the menu, and the matching key-up, with
	 * the menu already gone, returns false.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean mResult = false;

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (isMenuShow) {
					hideMenu();
					mResult = true;
				}
			}

			return mResult;
		}
	};
	
	/**
	 * <p>TitleName: dispatchKeyEvent </p>
	 * @Explain: MENU toggles the bottom menu, BACK closes it while it is shown.
	 * @param event
	 * @return 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean mResult = true ;
		
		// Key-up events pass straight through, so the MENU and BACK handling below acts once per
		// press, on key-down.
		if( event.getAction() == KeyEvent.ACTION_UP ) return (mResult = super.dispatchKeyEvent(event));
		
		int keyCode = event.getKeyCode();
		switch(keyCode) {
		// MENU toggles the popup and is then still passed on to super.
		case KeyEvent.KEYCODE_MENU:
			
			if(isMenuShow) hideMenu();
			else showMenu();
			
			break;
			
		// With the menu open, Back closes it and returns true, so onKeyDown never sees it; with
		// the menu closed, Back reaches the focus handling in onKeyDown.
		case KeyEvent.KEYCODE_BACK:
			if(isMenuShow) {
				hideMenu();
				return mResult ;
			}
		}
		
		return (mResult = super.dispatchKeyEvent(event));
	}
	
	/**
	 * Shows the bottom menu and focuses its first button.
	 */
	private void showMenu(){
		menu.showAtLocation(basketball_main, Gravity.BOTTOM, 0, 0);
		// FILL_PARENT is -1, which PopupWindow.update reads as keeping the current width and
		// height, so this call only moves the popup to 0,0.
		menu.update(0, 0, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		isMenuShow = true;
		menuView.findViewById(R.id.bt_menu_1).requestFocus();
	}
	
	
	/** 
	 * Hides the bottom menu if it is shown.
	 */  
	private void hideMenu(){
		if(menu != null && menu.isShowing())
		{
			menu.dismiss();
			isMenuShow = false;
		}
	}
	
	/**
	 * Reads the screen size and derives the menu height from it.
	 */
	private void getScreenSize(){
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		// A quarter of the screen height, for example 1080 / 4 = 270 pixels.
		controlHeight = screenHeight / 4;
	}

   
    
}
