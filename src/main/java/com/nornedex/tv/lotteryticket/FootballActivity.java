/*
 * Shows the football betting screen: a row of four tab buttons on the left and, on the right, a
 * panel that swaps between four lazily created FootballFragment instances. Focusing a tab checks
 * it and calls showDetails, which hides every existing fragment and adds or shows the one for that
 * tab, sliding it left or right by tab position. A focusable popup menu opens and closes on the
 * Menu key and closes on Back, with isMenuShow tracking its state. Back and loss of panel focus
 * both return focus to the checked tab.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.fragment.FootballFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;

/**
 * 竞彩足球主页面
 */

@SuppressLint("NewApi")
public class FootballActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "FootballActivity";

	public LinearLayout football_main;
	private RadioGroup title_group;
	public RadioButton rb_football_spf, rb_football_rq, rb_football_dg_spf,
			rb_football_dg_rq;

	public RequestQueue mQueue;

	private FrameLayout details;

	private FootballFragment Football_SPF_Fragment, Football_RQ_Fragment,
			Football_DGSPF_Fragment, Football_DGRQ_Fragment;
	private FragmentTransaction ft;
	private FragmentManager fm;

	private View menuView;
	private PopupWindow menu;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Handles Back on the popup's buttons: the popup is focusable, so its key events reach this
	 * listener instead of the activity. It consumes Back only while the menu is open; otherwise it
	 * returns false so normal handling goes on.
	 */
	private OnKeyListener mOnKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				if (isMenuShow) {
					hideMenu();
					return true;
				}

				break;

			default:
				break;
			}
			return false;

		}
	};

	/**
	 * checkID holds the tab position (0 to 3) used to pick the slide direction. currentID holds
	 * the last shown tab's view id; 0 forces the first showDetails call to run.
	 */
	private int checkID = 0, currentID = 0;

	private int controlHeight = 0;

	private boolean isMenuShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_football);

		initView();

		// Runs after initView so the focus listeners exist, and the requested focus loads the
		// first fragment.
		initIntent();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// If the checked tab lacks focus, Back only moves focus to it and is consumed. A
			// second Back, with the tab focused, reaches the default handling.
			if (rb_football_spf.isChecked()) {
				if (!rb_football_spf.isFocused()) {
					rb_football_spf.requestFocus();
					return true;
				}
			} else if (rb_football_rq.isChecked()) {
				if (!rb_football_rq.isFocused()) {
					rb_football_rq.requestFocus();
					return true;
				}
			} else if (rb_football_dg_spf.isChecked()) {
				if (!rb_football_dg_spf.isFocused()) {
					rb_football_dg_spf.requestFocus();
					return true;
				}
			} else if (rb_football_dg_rq.isChecked()) {
				if (!rb_football_dg_rq.isFocused()) {
					rb_football_dg_rq.requestFocus();
					return true;
				}
			}

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("AppLog", "TicketLobbyActivity...onDestroy");

		// Cancels only the requests tagged with this activity; mQueue is assigned outside this
		// class's shown code and may stay null.
		if (mQueue != null)
			mQueue.cancelAll(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("AppLog", "TicketLobbyActivity...onStop");

		if (mQueue != null)
			mQueue.stop();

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

	/**
	 * TYPE picks the starting tab, from 0 to 3, with 0 as the default. Any other value requests no
	 * focus, so no fragment is shown until a tab gains focus.
	 */
	private void initIntent() {
		int type = getIntent().getIntExtra("TYPE", 0);
		switch (type) {
		case 0:
			rb_football_spf.requestFocus();
			break;

		case 1:
			rb_football_rq.requestFocus();
			break;

		case 2:
			rb_football_dg_spf.requestFocus();
			break;
		case 3:
			rb_football_dg_rq.requestFocus();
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
		FontUtils.changeFonts((LinearLayout) findViewById(R.id.football_main));
		menuView = getLayoutInflater().inflate(R.layout.layout_menu, null);
		menu = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		menu.setFocusable(true);
		menuView.findViewById(R.id.bt_menu_1).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_2).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_3).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_4).setOnKeyListener(mOnKeyListener);
		menuView.findViewById(R.id.bt_menu_5).setOnKeyListener(mOnKeyListener);

	}

	@Override
	protected void findViewById() {
		football_main = (LinearLayout) findViewById(R.id.football_main);
		title_group = (RadioGroup) findViewById(R.id.title_group);
		rb_football_spf = (RadioButton) findViewById(R.id.rb_football_spf);
		rb_football_rq = (RadioButton) findViewById(R.id.rb_football_rq);
		rb_football_dg_spf = (RadioButton) findViewById(R.id.rb_football_dg_spf);
		rb_football_dg_rq = (RadioButton) findViewById(R.id.rb_football_dg_rq);

		details = (FrameLayout) findViewById(R.id.details);

		// When focus leaves the fragment panel, it is sent back to whichever tab is checked. This
		// keeps remote navigation from landing outside the tab row.
		details.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (rb_football_spf.isChecked()) {
						rb_football_spf.requestFocus();
					} else if (rb_football_rq.isChecked()) {
						rb_football_rq.requestFocus();
					} else if (rb_football_dg_spf.isChecked()) {
						rb_football_dg_spf.requestFocus();
					} else if (rb_football_dg_rq.isChecked()) {
						rb_football_dg_rq.requestFocus();
					}

				}
			}
		});
	}

	@Override
	protected void setListener() {
		// Focus, not a click, selects a tab. Each child checks its own button and shows its panel
		// as soon as it gains focus. The click listener is empty.
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new OnFocusChangeListener() {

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
						case R.id.rb_football_dg_rq:
							rb_football_dg_rq.setChecked(true);
							break;
						}
						showDetails(v.getId());
					}
				}
			});

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	/**
	 * 右边控制界面的切换
	 * 
	 * @param index
	 *            当前选中标签的id，与上一次选中的比较
	 */
	private void showDetails(int index) {

		// Refocusing the same tab does nothing, so no fragment is hidden and shown again.
		if (currentID != index) {

			fm = getFragmentManager();
			ft = fm.beginTransaction();

			int checkIndex = getChildIndexByCheckedID(index);

			// Moving to a later tab uses the left-slide set and moving to an earlier or equal one
			// uses the right-slide set. For example, from tab 0 to tab 2 gives 2 > 0, so it slides
			// left. The very first call, with tab 0 and checkID 0, takes the right-slide set.
			if (checkIndex > checkID) {
				ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit);
			} else {
				ft.setCustomAnimations(R.animator.fragment_slide_right_enter1,
						R.animator.fragment_slide_right_exit1,
						R.animator.fragment_slide_left_enter1,
						R.animator.fragment_slide_left_exit1);
			}
			checkID = checkIndex;
			currentID = index;
			// Every existing fragment is hidden in the same transaction before the target one is
			// added or shown, so at most one is visible at a time. Fragments are created once and
			// then kept, which preserves their state between tab switches.
			hideFragments(ft);
			switch (index) {

			case R.id.rb_football_spf:
				if (Football_SPF_Fragment == null) {
					Football_SPF_Fragment = new FootballFragment(Constant.FOOTBALL_SPF);
					ft.add(R.id.details, Football_SPF_Fragment);
				} else {
					ft.show(Football_SPF_Fragment);
				}
				break;

			case R.id.rb_football_rq:
				if (Football_RQ_Fragment == null) {
					Football_RQ_Fragment = new FootballFragment(Constant.FOOTBALL_RQ);
					ft.add(R.id.details, Football_RQ_Fragment);
				} else {
					ft.show(Football_RQ_Fragment);
				}
				break;

			case R.id.rb_football_dg_spf:
				if (Football_DGSPF_Fragment == null) {
					Football_DGSPF_Fragment = new FootballFragment(Constant.FOOTBALL_DG_SPF);
					ft.add(R.id.details, Football_DGSPF_Fragment);
				} else {
					ft.show(Football_DGSPF_Fragment);
				}
				break;

			case R.id.rb_football_dg_rq:
				if (Football_DGRQ_Fragment == null) {
					Football_DGRQ_Fragment = new FootballFragment(Constant.FOOTBALL_DG_RQ);
					ft.add(R.id.details, Football_DGRQ_Fragment);
				} else {
					ft.show(Football_DGRQ_Fragment);
				}
				break;
			}
			// Commits even if the activity's state has already been saved, so this transaction can
			// be lost if the activity is later restored.
			ft.commitAllowingStateLoss();
		}
	}

	// 隐藏所有的Fragment
	private void hideFragments(FragmentTransaction transaction) {

		if (Football_SPF_Fragment != null) {
			transaction.hide(Football_SPF_Fragment);
		}
		if (Football_RQ_Fragment != null) {
			transaction.hide(Football_RQ_Fragment);
		}
		if (Football_DGSPF_Fragment != null) {
			transaction.hide(Football_DGSPF_Fragment);
		}
		if (Football_DGRQ_Fragment != null) {
			transaction.hide(Football_DGRQ_Fragment);
		}
	}

	/**
	 * Maps a tab's view id to its position in the row; any unknown id gives 0. The parameter hides
	 * the checkID field within this method.
	 */
	private int getChildIndexByCheckedID(int checkID) {
		int index = 0;
		switch (checkID) {
		case R.id.rb_football_spf:
			index = 0;
			break;
		case R.id.rb_football_rq:
			index = 1;
			break;

		case R.id.rb_football_dg_spf:
			index = 2;
			break;

		case R.id.rb_football_dg_rq:
			index = 3;
			break;
		}
		return index;
	}

	@Override
	public void onClick(View v) {
		// Button 1 closes the menu and opens SportVideoActivity; the other buttons only close the
		// menu.
		switch (v.getId()) {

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

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events pass straight through, so Menu toggles once per press.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		}
		int keyCode = event.getKeyCode();
		switch (keyCode) {

		// Toggles the menu on key-down only, then still passes the event on to super.
		case KeyEvent.KEYCODE_MENU:

			if (!isMenuShow) {
				showMenu();

			} else {
				hideMenu();
			}

			break;

		case KeyEvent.KEYCODE_BACK:

			// Back is consumed here, before onKeyDown runs, so while the menu is open it only
			// closes the menu.
			if (isMenuShow) {
				hideMenu();
				return true;
			}

			break;

		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	private void showMenu() {

		menu.showAtLocation(football_main, Gravity.BOTTOM,
		// 最后两个参数是x轴和y轴的偏移量
				0, 0);

		// Calling update with -1 for width and height keeps the popup's current size while
		// resetting its position to 0,0.
		menu.update(0, 0, -1, -1);

		isMenuShow = true;

		// Gives the first menu button focus so the remote can move through the menu right away.
		menuView.findViewById(R.id.bt_menu_1).requestFocus();
	}

	private void hideMenu() {
		// The flag is cleared only when a popup was actually showing.
		if (menu != null && menu.isShowing()) {
			menu.dismiss();

			isMenuShow = false;
		}
	}

	/**
	 * 获取屏幕宽高
	 * */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		// Takes a quarter of the screen height; for example, a height of 1080 gives 270.
		controlHeight = screenHeight / 4;
	}

}
