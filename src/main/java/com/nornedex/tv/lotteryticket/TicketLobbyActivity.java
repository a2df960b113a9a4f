/*
 * Hosts the ticket lobby: four radio tabs, each showing one fragment type in R.id.details. Gaining
 * focus checks a tab and calls showDetails, which creates each fragment once on its first visit
 * and later only hides and shows it, so it keeps its state across switches. onCreate runs initView
 * before initIntent because the tab named by the "TYPE" extra is selected only by requesting
 * focus, which relies on the focus listeners already attached. Nothing is shown until a tab gains
 * focus, and Back first returns focus to the checked tab.
 */
package com.nornedex.tv.lotteryticket;

import android.annotation.SuppressLint;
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
import com.nornedex.tv.lotteryticket.fragment.BasketballFragment;
import com.nornedex.tv.lotteryticket.fragment.FootballFragment;
import com.nornedex.tv.lotteryticket.fragment.Lotto11to5Fragment;
import com.nornedex.tv.lotteryticket.fragment.LottoFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;

@SuppressLint("NewApi")
public class TicketLobbyActivity extends BaseActivity {

	private static final String TAG = "TicketLobbyActivity";

	public LinearLayout lobby_main;

	public RequestQueue mQueue;
	public RadioButton rb_titleLotto, rb_titleLotto_11_5, rb_titleAthleticsFootball, rb_titleAthleticsbasketball;
	private RadioGroup title_group;

	/**
	 * fm and ft are replaced on every showDetails call; ft only refers to the transaction being
	 * built there.
	 */
	private FragmentManager fm;

	private FragmentTransaction ft;
	private LottoFragment lottoFragment;
	private Lotto11to5Fragment lott11to5Fragment;
	private FootballFragment footballFragment;
	private BasketballFragment basketballFragment;

	/**
	 * Position (0 to 3) and view id of the tab on screen; starting both at 0 lets the first
	 * showDetails call run.
	 */
	private int checkID = 0, currentID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlobby);
		initView();
		initIntent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the checked tab lacks focus. A press with that tab already
		// focused, or any other key, goes to the default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (rb_titleLotto.isChecked()) {
				if (!rb_titleLotto.isFocused()) {
					rb_titleLotto.requestFocus();
					return result;
				}
			} else if (rb_titleLotto_11_5.isChecked()) {
				if (!rb_titleLotto_11_5.isFocused()) {
					rb_titleLotto_11_5.requestFocus();
					return result;
				}
			} else if (rb_titleAthleticsFootball.isChecked()) {
				if (!rb_titleAthleticsFootball.isFocused()) {
					rb_titleAthleticsFootball.requestFocus();
					return result;
				}
			} else if (rb_titleAthleticsbasketball.isChecked()) {
				if (!rb_titleAthleticsbasketball.isFocused()) {
					rb_titleAthleticsbasketball.requestFocus();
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
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("devtag", "TicketLobbyActivity...onDestroy");
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i("devtag", "TicketLobbyActivity...onStop");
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

	private void initIntent() {
		// TYPE 0 to 3 follow the tabs' left-to-right order, and a missing extra gives 0. Example:
		// TYPE 2 focuses the football tab, whose listener checks it and calls showDetails; since 2
		// > 0, the fragment slides in with the left-slide set. Any other value focuses nothing, so
		// no content appears.
		int type = getIntent().getIntExtra("TYPE", 0);
		switch (type) {
		case 0:
			rb_titleLotto.requestFocus();
			break;
		case 1:
			rb_titleLotto_11_5.requestFocus();
			break;
		case 2:
			rb_titleAthleticsFootball.requestFocus();
			break;
		case 3:
			rb_titleAthleticsbasketball.requestFocus();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		loadViewLayout();
		findViewById();
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		LinearLayout dragView = (LinearLayout) findViewById(R.id.lobby_main);
		FontUtils.changeFonts(dragView);
	}

	@Override
	protected void findViewById() {
		lobby_main = (LinearLayout) findViewById(R.id.lobby_main);
		title_group = (RadioGroup) findViewById(R.id.title_group);

		rb_titleLotto = (RadioButton) findViewById(R.id.rb_titleLotto);
		rb_titleLotto_11_5 = (RadioButton) findViewById(R.id.rb_titleLotto_11_5);
		rb_titleAthleticsFootball = (RadioButton) findViewById(R.id.rb_titleAthleticsFootball);
		rb_titleAthleticsbasketball = (RadioButton) findViewById(R.id.rb_titleAthleticsbasketball);

	}

	@Override
	protected void setListener() {
		// Focus, not click, drives the tabs, so D-pad movement alone switches content; the click
		// listener is empty.
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						switch (v.getId()) {
						case R.id.rb_titleLotto:
							rb_titleLotto.setChecked(true);
							break;
						case R.id.rb_titleLotto_11_5:
							rb_titleLotto_11_5.setChecked(true);
							break;
						case R.id.rb_titleAthleticsFootball:
							rb_titleAthleticsFootball.setChecked(true);
							break;
						case R.id.rb_titleAthleticsbasketball:
							rb_titleAthleticsbasketball.setChecked(true);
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
		// Switching to the tab already shown does nothing. Otherwise the slide direction comes
		// from comparing positions: from basketball (3) to the first tab (0), 0 < 3 picks the set
		// ending in 1.
		if (currentID != index) {
			fm = getFragmentManager();
			ft = fm.beginTransaction();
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
			// Hides every fragment made so far, then adds the chosen one on its first visit or
			// shows it again, so its views and data stay as the user left them.
			hideFragments(ft);
			switch (index) {
			case R.id.rb_titleLotto:
				if (lottoFragment == null) {
					lottoFragment = new LottoFragment();
					ft.add(R.id.details, lottoFragment);
				} else {
					ft.show(lottoFragment);
				}
				break;
			case R.id.rb_titleLotto_11_5:
				if (lott11to5Fragment == null) {
					lott11to5Fragment = new Lotto11to5Fragment();
					ft.add(R.id.details, lott11to5Fragment);
				} else {
					ft.show(lott11to5Fragment);
				}
				break;
			case R.id.rb_titleAthleticsFootball:
				if (footballFragment == null) {
					// The sport fragments receive their constructor argument only when first
					// created; later visits show the same instance.
					footballFragment = new FootballFragment(Constant.FOOTBALL_SPF);
					ft.add(R.id.details, footballFragment);
				} else {
					ft.show(footballFragment);
				}
				break;
			case R.id.rb_titleAthleticsbasketball:
				if (basketballFragment == null) {
					basketballFragment = new BasketballFragment(Constant.BASKETBALL_DG_SPF);
					ft.add(R.id.details, basketballFragment);
				} else {
					ft.show(basketballFragment);
				}
				break;
			default:
				break;
			}
			// commitAllowingStateLoss lets the switch go through even after the activity's state
			// was saved, but such a change may not survive a recreation.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Fragments still null have never been added and are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (lottoFragment != null) {
			transaction.hide(lottoFragment);
		}
		if (lott11to5Fragment != null) {
			transaction.hide(lott11to5Fragment);
		}
		if (footballFragment != null) {
			transaction.hide(footballFragment);
		}
		if (basketballFragment != null) {
			transaction.hide(basketballFragment);
		}
	}

	/**
	 * Maps a tab's view id to 0 to 3; any other id gives 0. The parameter hides the checkID field.
	 */
	private int getChildIndexByCheckedID(int checkID) {
		int index = 0;
		switch (checkID) {
		case R.id.rb_titleLotto:
			index = 0;
			break;
		case R.id.rb_titleLotto_11_5:
			index = 1;
			break;
		case R.id.rb_titleAthleticsFootball:
			index = 2;
			break;
		case R.id.rb_titleAthleticsbasketball:
			index = 3;
			break;
		default:
			break;
		}

		return index;
	}

}
