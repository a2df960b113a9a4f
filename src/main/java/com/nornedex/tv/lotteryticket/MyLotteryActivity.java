/*
 * Shows a TV-style screen with three radio tabs in a RadioGroup, each backed by a
 * MyLotteryFragment built with the number 1, 2 or 3. Moving focus onto a tab checks it and calls
 * showDetails. showDetails removes every tab fragment and adds a fresh one for that tab into
 * R.id.details, sliding left or right depending on whether the new tab sits right of the old one.
 * The first tab is shown from findViewById, and Back first returns focus to the checked tab before
 * the activity handles it.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.fragment.MyLotteryFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.FontUtils;

public class MyLotteryActivity extends BaseActivity{

	private static final String TAG = "MyLotteryActivity";

	public LinearLayout myticket_main;

	public RequestQueue mQueue;

	public RadioButton rb_buy_order_dlt, rb_buy_order_11_5, rb_buy_order_jc;
	private RadioGroup title_group;

	/**
	 * checkID holds the left-to-right position (0 to 2) of the tab on screen and currentID its
	 * view id. Both start at 0, so the first showDetails call always runs and picks the
	 * right-slide set, because 0 is not greater than 0.
	 */
	private int checkID = 0, currentID = 0;
	private Fragment details = null;

	private MyLotteryFragment mDLTFragment;
	private MyLotteryFragment m11to5Fragment;
	private MyLotteryFragment mJCFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylottery);
		// the fragments the system restored on a recreation, found by their type
		FragmentManager fm = getFragmentManager();
		// Tags "1" to "3" are the ones showDetails adds with, so after a recreation these fields
		// point at the restored fragments and the first switch removes them instead of leaving
		// them stacked in R.id.details.
		mDLTFragment = (MyLotteryFragment) fm.findFragmentByTag("1");
		m11to5Fragment = (MyLotteryFragment) fm.findFragmentByTag("2");
		mJCFragment = (MyLotteryFragment) fm.findFragmentByTag("3");

		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelAll(this) drops only requests tagged with this activity; mQueue is public and is
		// not assigned inside this class, hence the null checks here and in onStop.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟统计 **/
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟统计 **/
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) while the checked tab lacks focus, so the first press only moves
		// focus onto it. Only a press with that tab already focused, or any other key, reaches the
		// default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (rb_buy_order_dlt.isChecked()) {
				if (!rb_buy_order_dlt.isFocused()) {
					rb_buy_order_dlt.requestFocus();
					return result;
				}
			} else if (rb_buy_order_11_5.isChecked()) {
				if (!rb_buy_order_11_5.isFocused()) {
					rb_buy_order_11_5.requestFocus();
					return result;
				}
			} else if (rb_buy_order_jc.isChecked()) {
				if (!rb_buy_order_jc.isFocused()) {
					rb_buy_order_jc.requestFocus();
					return result;
				}
			}
			break;
		default:
			break;
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		LinearLayout dragView = (LinearLayout) findViewById(R.id.myticket_main);
		FontUtils.changeFonts(dragView);
	}

	@Override
	protected void findViewById() {
		myticket_main = (LinearLayout) findViewById(R.id.myticket_main);
		title_group = (RadioGroup) findViewById(R.id.title_group_my_ticket);

		rb_buy_order_dlt = (RadioButton) findViewById(R.id.rb_buy_order_dlt);
		rb_buy_order_11_5 = (RadioButton) findViewById(R.id.rb_buy_order_11_5);
		rb_buy_order_jc = (RadioButton) findViewById(R.id.rb_buy_order_jc);

		showDetails(R.id.rb_buy_order_dlt);

	}

	@Override
	protected void setListener() {
		// Tabs react to focus, not clicks, so moving with the D-pad alone checks a tab and swaps
		// the fragment; the click listener does nothing.
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						switch (v.getId()) {
						case R.id.rb_buy_order_dlt:
							rb_buy_order_dlt.setChecked(true);
							break;
						case R.id.rb_buy_order_11_5:
							rb_buy_order_11_5.setChecked(true);
							break;
						case R.id.rb_buy_order_jc:
							rb_buy_order_jc.setChecked(true);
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

	@SuppressLint("NewApi")
	private void showDetails(int index) {
		// Refocusing the tab already shown does nothing. Example: from the first tab (position 0)
		// to the third, 2 > 0 picks the left-slide set; then to the second, 1 < 2 picks the set
		// ending in 1.
		if (currentID != index) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			int checkIndex = getChildIndexByCheckedID(index);
			if (checkIndex > checkID) {
				ft.setCustomAnimations(R.animator.fragment_slide_left_enter, R.animator.fragment_slide_left_exit, R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit);
			} else {
				ft.setCustomAnimations(R.animator.fragment_slide_right_enter1, R.animator.fragment_slide_right_exit1, R.animator.fragment_slide_left_enter1,
						R.animator.fragment_slide_left_exit1);
			}
			checkID = checkIndex;
			currentID = index;
			// Every tab fragment is removed and the chosen one is built anew, so a tab never keeps
			// its fragment's state across a switch.
			hideFragments(ft);
			switch (index) {
			case R.id.rb_buy_order_dlt:
				if (mDLTFragment != null) {
					ft.remove(mDLTFragment);
				}
				mDLTFragment = new MyLotteryFragment(1);
				ft.add(R.id.details, mDLTFragment, "1");
				break;
			case R.id.rb_buy_order_11_5:
				if (m11to5Fragment != null) {
					ft.remove(m11to5Fragment);
				}
				m11to5Fragment = new MyLotteryFragment(2);
				ft.add(R.id.details, m11to5Fragment, "2");
				break;
			case R.id.rb_buy_order_jc:
				if (mJCFragment != null) {
					ft.remove(mJCFragment);
				}
				mJCFragment = new MyLotteryFragment(3);
				ft.add(R.id.details, mJCFragment, "3");
				break;
			default:
				break;
			}
			// Plain commit, unlike the lobby screen's commitAllowingStateLoss, so this transaction
			// must run before the activity's state is saved.
			ft.commit();
		}
	}

	/**
	 * 移除已添加的Fragment
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mDLTFragment != null) {
			transaction.remove(mDLTFragment);
		}
		if (m11to5Fragment != null) {
			transaction.remove(m11to5Fragment);
		}
		if (mJCFragment != null) {
			transaction.remove(mJCFragment);
		}
	}

	/**
	 * Maps a tab's view id to its position 0, 1 or 2; any other id gives 0. The parameter hides
	 * the checkID field.
	 */
	private int getChildIndexByCheckedID(int checkID) {
		int index = 0;
		switch (checkID) {
		case R.id.rb_buy_order_dlt:
			index = 0;
			break;
		case R.id.rb_buy_order_11_5:
			index = 1;
			break;
		case R.id.rb_buy_order_jc:
			index = 2;
			break;
		default:
			break;
		}

		return index;
	}

}
