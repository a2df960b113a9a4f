/*
 * Shows announcements for four games on a TV screen, with one title radio button per game above a
 * shared content area. Giving a title focus checks it and calls showDetails, which hides whatever
 * fragment is shown and adds or reshows the AnnouncementFragment for that title. Each fragment is
 * created on first use with a number and a matching tag. The positions of the old and new titles
 * pick the slide direction. currentID and checkID survive recreation through the saved state, and
 * the Volley queue starts on resume, stops on stop and drops this screen's requests on destroy.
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
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.nornedex.tv.lotteryticket.fragment.AnnouncementFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.FontUtils;

public class AnnouncementActivity extends BaseActivity{

	private static final String TAG = "AnnouncementActivity";	
	
	public LinearLayout announcement_main;
	
	private RadioGroup title_group;
	public RadioButton rb_announcement_titleLotto;
	public RadioButton rb_announcement_titleLotto_11_5;
	public RadioButton rb_announcement_titleAthleticsFootball;
	public RadioButton rb_announcement_titleAthleticsbasketball;
	
	private AnnouncementFragment aDLTFragment;
	private AnnouncementFragment a11to5Fragment;
	private AnnouncementFragment aJCZragment;
	private AnnouncementFragment aJCLFragment;
	
	public RequestQueue mQueue ;
	
	/**
	 * Position of the title last shown, as given by getChildIndexByCheckedID, used to pick the
	 * slide direction; it starts at 0, which is the football position.
	 */
	private int checkID = 0;
	/**
	 * Resource id of the title whose fragment is shown; 0 means none yet, and showDetails does
	 * nothing while the requested id equals it.
	 */
	private int currentID = 0;
	private Fragment details = null;
	
   
    @Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);

  		setContentView(R.layout.activity_ticket_announcement);

  		// newRequestQueue already starts the queue; onResume starts it again after onStop has
  		// stopped it.
  		mQueue = Volley.newRequestQueue(this, new HurlStack());
  		// A recreated screen gets back the fragments the system restored, found by their type,
  		// and the title they show.
  		FragmentManager fm = getFragmentManager();
  		// These lookups must run before initView, because findViewById may call showDetails, and
  		// that would add a second fragment for a title whose field was still null.
  		aDLTFragment = (AnnouncementFragment) fm.findFragmentByTag("1");
  		a11to5Fragment = (AnnouncementFragment) fm.findFragmentByTag("2");
  		aJCZragment = (AnnouncementFragment) fm.findFragmentByTag("7");
  		aJCLFragment = (AnnouncementFragment) fm.findFragmentByTag("8");
  		// currentID is restored before initView, and that is what lets a recreated screen skip the
  		// startup showDetails call in findViewById.
  		if (savedInstanceState != null) {
  			currentID = savedInstanceState.getInt("currentID");
  			checkID = savedInstanceState.getInt("checkID");
  		}
  		
    	initView();
  	}
    
    
  	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if(mQueue!=null){
			// cancelAll(this) cancels only the requests whose tag is this activity object.
			mQueue.cancelAll(this);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentID", currentID);
		outState.putInt("checkID", checkID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mQueue!=null){
			mQueue.stop();
		}
	}
  	
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
  		MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
  		
  		if(mQueue!=null){
			mQueue.start();
		}
  	}
  	
  	
  	@Override
  	protected void onPause() {
  		super.onPause();
  		MobclickAgent.onPageEnd(TAG);
  		MobclickAgent.onPause(this);
  	}
  	
  	
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean mResult = false ;

  		// Only Back is handled. If the checked title lacks focus, focus moves to it and the key is
  		// consumed; if it already has focus, mResult stays false and the default handling runs.
  		// For example, Back while focus is inside the content jumps to the checked title, and a
  		// second Back goes on to super.onKeyDown.
  		switch (keyCode) {
  		case KeyEvent.KEYCODE_BACK:
  			// Back first moves the focus back to the checked title button
  			if(rb_announcement_titleLotto.isChecked()) {
  				if(!rb_announcement_titleLotto.isFocused()) {
  					rb_announcement_titleLotto.requestFocus() ;
  					mResult = true ;
  				} 
  			} else if (rb_announcement_titleLotto_11_5.isChecked()) {
  				if(!rb_announcement_titleLotto_11_5.isFocused()) {
  					rb_announcement_titleLotto_11_5.requestFocus() ;
  					mResult = true ;
  				}
  			} else if(rb_announcement_titleAthleticsbasketball.isChecked()) {
  				if(!rb_announcement_titleAthleticsbasketball.isFocused()) {
  					rb_announcement_titleAthleticsbasketball.requestFocus();
  					mResult = true ;
  				}
  			} else if (rb_announcement_titleAthleticsFootball.isChecked()){ 
  				if(!rb_announcement_titleAthleticsFootball.isFocused()) {
  					rb_announcement_titleAthleticsFootball.requestFocus();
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
	protected void initView() {
		// Fonts are changed before the views are looked up, and the listeners are attached only
		// after findViewById has shown the first fragment.
		loadViewLayout();		
		findViewById();		
		setListener();
	}

	@Override
	protected void loadViewLayout() {
		FontUtils.changeFonts((LinearLayout)findViewById(R.id.announcement_main));
	}

	@Override
	protected void findViewById() {
		// This no-argument override only gathers views; the calls inside it resolve to
		// Activity.findViewById(int).
		announcement_main =(LinearLayout)findViewById(R.id.announcement_main);
		
		title_group = (RadioGroup)findViewById(R.id.title_group_ann);
		rb_announcement_titleLotto = (RadioButton)findViewById(R.id.rb_announcement_titleLotto);
		rb_announcement_titleLotto_11_5 = (RadioButton)findViewById(R.id.rb_announcement_titleLotto_11_5);
		rb_announcement_titleAthleticsFootball = (RadioButton)findViewById(R.id.rb_announcement_titleAthleticsFootball);
		rb_announcement_titleAthleticsbasketball = (RadioButton)findViewById(R.id.rb_announcement_titleAthleticsbasketball);
		
		// Shows the lotto fragment at startup; a recreated screen keeps the restored one shown.
		// Resource ids are non-zero, so this always passes the currentID check, which starts at 0.
		if (currentID == 0) {
			// Called directly because setListener has not yet attached the focus listeners that
			// normally trigger it; this call neither moves focus nor checks the button.
			showDetails(R.id.rb_announcement_titleLotto);
		}
	}

	@Override
	protected void setListener() {

		// Listeners go on every child of the title group, so any child added to the group must
		// also be handled in the switch below, in showDetails and in getChildIndexByCheckedID.
		int j = title_group.getChildCount();
		for (int i = 0; i < j; i++) {
			final View v = title_group.getChildAt(i);
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Only gaining focus acts: the focused title becomes checked, then its
					// fragment is shown. Losing focus changes nothing, so the content stays in
					// place while focus moves into it.
					if (hasFocus) {
						switch (v.getId()) {
						case R.id.rb_announcement_titleLotto_11_5:
							rb_announcement_titleLotto_11_5.setChecked(true);

							break;

						case R.id.rb_announcement_titleLotto:
							rb_announcement_titleLotto.setChecked(true);

							break;
						case R.id.rb_announcement_titleAthleticsbasketball:
							rb_announcement_titleAthleticsbasketball.setChecked(true);
							break;
						case R.id.rb_announcement_titleAthleticsFootball:
						rb_announcement_titleAthleticsFootball.setChecked(true);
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
		// Skipping an id that is already shown means that refocusing the current title, as Back
		// does, neither replays the slide nor touches the fragments.
		if (currentID != index) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			int checkIndex = getChildIndexByCheckedID(index);

			// Positions from getChildIndexByCheckedID are football 0, basketball 1, lotto 2 and 11
			// 选 5 3. Moving from lotto (2) to 11 选 5 (3) gives 3 > 2 and the left-slide set; the
			// reverse move gives 2 > 3, which is false, and the right-slide set. At startup
			// checkID is 0, so the first lotto call slides left.
			if (checkIndex > checkID) {
				ft.setCustomAnimations(R.animator.fragment_slide_left_enter,
						R.animator.fragment_slide_left_exit,
						R.animator.fragment_slide_right_enter,
						R.animator.fragment_slide_right_exit);
			} else {
				ft.setCustomAnimations(
						R.animator.fragment_slide_right_enter1,
						R.animator.fragment_slide_right_exit1,
						R.animator.fragment_slide_left_enter1,
						R.animator.fragment_slide_left_exit1);
			}

			// Both fields are updated before the fragments change, so the next call compares
			// against this title.
			checkID = checkIndex;
			currentID = index;

			// 先隐藏所有fragment，以防重复
			hideFragments(ft);
			
			// Each tag passed to add must match the one onCreate searches for ("1", "2", "7",
			// "8"), or a recreated screen will not find that fragment. An id not listed here
			// leaves every fragment hidden.
			switch (index) {
			case R.id.rb_announcement_titleLotto_11_5:
				if (a11to5Fragment == null) {

					a11to5Fragment = new AnnouncementFragment(2);
					ft.add(R.id.details, a11to5Fragment, "2");
				} else {
					ft.show(a11to5Fragment);
				}
				break;

			case R.id.rb_announcement_titleLotto:

				if (aDLTFragment == null) {

					aDLTFragment = new AnnouncementFragment(1);
					ft.add(R.id.details, aDLTFragment, "1");
				} else {
					ft.show(aDLTFragment);
				}
				break;

			case R.id.rb_announcement_titleAthleticsbasketball:
				  if (aJCLFragment == null) {
					  aJCLFragment = new AnnouncementFragment(8);
					ft.add(R.id.details, aJCLFragment, "8");
				} else {
					ft.show(aJCLFragment);
				}
				break;
			case R.id.rb_announcement_titleAthleticsFootball:
				  if (aJCZragment == null) {
					  aJCZragment = new AnnouncementFragment(7);
					ft.add(R.id.details, aJCZragment, "7");
				} else {
					ft.show(aJCZragment);
				}
				
				break;
			default:
				break;
			}

				// commit() throws IllegalStateException if it runs after onSaveInstanceState.
				ft.commit();
		}
	}
	
	/**
	 * Hides every fragment created so far and skips the null ones, since a title's fragment exists
	 * only after that title was first shown. Hiding, unlike removing, keeps each fragment
	 * attached.
	 */
	private void hideFragments(FragmentTransaction transaction) {

		if (aDLTFragment != null) {
			transaction.hide(aDLTFragment);
		}
		if (a11to5Fragment != null) {
			transaction.hide(a11to5Fragment);
		}
		if (aJCZragment != null){
			transaction.hide(aJCZragment);
		}
		
		if (aJCLFragment != null){
			transaction.hide(aJCLFragment);
		}
	}
	
	/**
	 * getChildIndexByCheckedID: maps a title button id to its position. <br/>
	 * @param checkID
	 * @return
	 */
	private int getChildIndexByCheckedID(int checkID) {
		// Unknown ids fall to the default and return 0, the same as football, so such an id counts
		// as the lowest position.
		int index = 0;
		switch (checkID) {
		case R.id.rb_announcement_titleAthleticsFootball:
			index = 0 ;
			break;

		case R.id.rb_announcement_titleAthleticsbasketball:
			index = 1 ;
			break;
				
		case R.id.rb_announcement_titleLotto:
			index = 2 ;
			break;
		
		case R.id.rb_announcement_titleLotto_11_5:
			index = 3 ;
			break;

		default:
			break;
		}

		return index;
	}
	

}
