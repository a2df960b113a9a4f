/*
 * Runs the user-center screen, where focus on one of two image tabs switches one container between
 * a login fragment and a register fragment, with a QR image beside them. onCreate sets the layout,
 * adds three fragments, binds the views, reads the "FROM" extra, adjusts focus and draws the login
 * QR code. After that, focus changes, clicks and the back or escape keys all go to changeFragment.
 * It uses the index field to skip repeats and to pick the slide direction, then builds one
 * transaction that shows the chosen fragment and hides the others.
 */
package com.nornedex.tv.lotteryticket;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.nornedex.tv.lotteryticket.fragment.UserLoginFragment;
import com.nornedex.tv.lotteryticket.fragment.UserRegistFragment;
import com.nornedex.tv.lotteryticket.fragment.UserScanCodeFragment;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.FontUtils;
import com.nornedex.tv.lotteryticket.utils.Logger;
import com.nornedex.tv.lotteryticket.utils.Utils;

public class UserCenterAcivity extends BaseActivity implements View.OnFocusChangeListener {

	private final String TAG = "UserCenterAcivity";
	private TextView tv_user_login;
	private TextView tv_user_regist;
	private ImageView iv_scan_code;
	private TextView tv_scan_code;
	private ImageView iv_user_login;
	private ImageView iv_user_regist;
	
	private UserLoginFragment mUserLoginFragment;
	private UserRegistFragment mUserRegistFragment;
	private UserScanCodeFragment mUserScanCodeFragment;
	/**
	 * Tab currently shown: 1 is login, 2 is register. It starts at 1 because initView leaves
	 * the login fragment visible (with the QR poll), not the register one.
	 */
	private int index = 1;
	/**
	 * Launch origin read from the "FROM" intent extra; it is 0 when the extra is absent.
	 */
	public int type;
	private StringRequest sr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must exist before fragments are added to fl_content, and
		// views must be bound before initFocus and initData use iv_user_login and iv_scan_code.
		super.onCreate(savedInstanceState);
		loadViewLayout();
		initView();
		findViewById();
		initIntent();
		initFocus();
		initData();

	}
		
	protected void initView() {
		mUserLoginFragment = new UserLoginFragment();
		mUserRegistFragment = new UserRegistFragment();
		mUserScanCodeFragment = new UserScanCodeFragment();
		// All three fragments share fl_content and only the register one starts hidden, so the
		// visible state matches index 1 and the highlighted login label.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fl_content, mUserLoginFragment);
		transaction.add(R.id.fl_content, mUserRegistFragment);
		transaction.hide(mUserRegistFragment);
		transaction.add(R.id.fl_content, mUserScanCodeFragment);
		transaction.commit();
	}
	
	private void initIntent() {
		type = getIntent().getIntExtra("FROM", 0);
	}

	private void initFocus() {
		// The empty default treats a missing key like no stored password; only with a saved
		// password does moving right from the login tab jump straight to the submit button.
		String passWord = sp.getString("passWord", "");
		if(!TextUtils.isEmpty(passWord)){
			iv_user_login.setNextFocusRightId(R.id.bt_user_login_submit);
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.user_center);
	}

	
	private void initData() {
		// Without a device id only an error toast appears and the QR image stays empty; otherwise
		// the login QR code is drawn as a square sm_280 pixels on each side.
		if (TextUtils.isEmpty(mAndroidID)) {
			Utils.showToast(context, "获取设备码失败", R.drawable.toast_err);
		} else {
			iv_scan_code.setImageBitmap(Utils.get2CodeImage(Constant.USER_GET_QRCODE_URL_LOG,
							getResources().getDimensionPixelSize(R.dimen.sm_280),
							getResources().getDimensionPixelSize(R.dimen.sm_280)));
			Logger.d("devlog", Constant.USER_QRCODE_CHECK_URL);

		}

	}
	
	@Override
	protected void findViewById() {
		// This override takes no arguments, so the calls below reach Activity's findViewById(int)
		// overload. The login label starts highlighted to match index 1.
		FontUtils.changeFonts((RelativeLayout)findViewById(R.id.rl_user_content));
		tv_user_login = (TextView) findViewById(R.id.tv_user_login);
		tv_user_regist = (TextView) findViewById(R.id.tv_user_regist);
		tv_user_login.setBackgroundResource(R.drawable.user_left_btn_focus);
		iv_user_login = (ImageView) findViewById(R.id.iv_user_login);
		iv_user_regist = (ImageView) findViewById(R.id.iv_user_regist);
		iv_scan_code = (ImageView) findViewById(R.id.iv_scan_code);
		tv_scan_code = (TextView) findViewById(R.id.tv_scan_code);
		// Only the two image tabs get this focus listener, so only they switch fragments by focus.
		iv_user_login.setOnFocusChangeListener(this);
		iv_user_regist.setOnFocusChangeListener(this);
	}
	@Override
	protected void setListener() {
		
	}

	/**
	 * Chooses the slide direction by comparing against the current index, then stores the new
	 * index before the transaction commits; for example, going from 1 to 2 slides up and from 2 to
	 * 1 slides down.
	 */
	private void setFmAnim(FragmentTransaction mTransaction, int newIndex) {
		if (newIndex > index) {
			mTransaction.setCustomAnimations(R.animator.fragment_slide_up_enter,
					R.animator.fragment_slide_up_exit);
		} else {
			mTransaction.setCustomAnimations(R.animator.fragment_slide_down_enter,
					R.animator.fragment_slide_down_exit);
		}
		index = newIndex;
	}
	
	/**
	 * Queues a hide only for fragments that are visible before this transaction runs, so a
	 * fragment that was hidden and was just queued for show is not hidden again.
	 */
	private void hideAllFragment(FragmentTransaction mTransaction) {
		if (mUserLoginFragment != null && !mUserLoginFragment.isHidden()) {
			mTransaction.hide(mUserLoginFragment);
		}
		if (mUserRegistFragment != null && !mUserRegistFragment.isHidden()) {
			mTransaction.hide(mUserRegistFragment);
		}
		if (mUserScanCodeFragment != null && !mUserScanCodeFragment.isHidden()) {
			mTransaction.hide(mUserScanCodeFragment);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		changeFragment(v, hasFocus);
	}

	/**
	 * Treats a click like gaining focus, so it takes the same path as onFocusChange.
	 */
	public void onClick(View v) {
		changeFragment(v, true);
	}
	
	private void changeFragment(View v, boolean hasFocus){
		if(hasFocus){
			FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
			switch (v.getId()) {
			case R.id.iv_user_login:
				// Returning when this tab is already current drops the begun transaction and
				// avoids redrawing the QR bitmap or replaying the animation.
				if(index != 1){
					tv_scan_code.setText("手机扫描二维码进行登录");
					iv_scan_code.setImageBitmap(Utils.get2CodeImage(
							Constant.USER_GET_QRCODE_URL_LOG, getResources()
									.getDimensionPixelSize(R.dimen.sm_280),
							getResources().getDimensionPixelSize(R.dimen.sm_280)));
					tv_user_login.setTextColor(getResources().getColor(
							R.color.blue_user));
					tv_user_login
							.setBackgroundResource(R.drawable.user_left_btn_focus);
					tv_user_regist.setTextColor(getResources().getColor(
							R.color.white));
					tv_user_regist.setBackgroundDrawable(null);
					setFmAnim(mTransaction, 1);
					if (mUserLoginFragment == null) {
						mUserLoginFragment = new UserLoginFragment();
						mTransaction.add(R.id.fl_content, mUserLoginFragment);
						
					} else {
						mTransaction.show(mUserLoginFragment);
					}
					mTransaction.show(mUserScanCodeFragment);
				}else{
					return;
				}
				break;
			case R.id.iv_user_regist:
				if(index != 2){
					tv_scan_code.setText("手机扫描二维码进行注册");
					iv_scan_code.setImageBitmap(Utils.get2CodeImage(
							Constant.USER_GET_QRCODE_URL_RIG, getResources()
									.getDimensionPixelSize(R.dimen.sm_280),
							getResources().getDimensionPixelSize(R.dimen.sm_280)));
					// From the register tab, moving right goes into the register form's username
					// field.
					iv_user_regist.setNextFocusRightId(R.id.et_regist_username);
					tv_user_regist.setTextColor(getResources().getColor(
							R.color.blue_user));
					tv_user_regist
							.setBackgroundResource(R.drawable.user_left_btn_focus);
					tv_user_login.setTextColor(getResources().getColor(
							R.color.white));
					tv_user_login.setBackgroundDrawable(null);
					setFmAnim(mTransaction, 2);
					if (mUserRegistFragment == null) {
						mUserRegistFragment = new UserRegistFragment();
						mTransaction.add(R.id.fl_content, mUserRegistFragment);
						
					} else {
						mTransaction.show(mUserRegistFragment);
					}
				}else{
					return;
				}
				break;

			// For any other view nothing is shown and index stays the same, so the commit only
			// hides fragments that are currently visible.
			default:
				break;
			}
			hideAllFragment(mTransaction);

			mTransaction.commit();
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back and escape first move focus to the login tab, which through onFocusChange switches
		// back to login if register was showing; the key still goes on to the superclass for its
		// default handling.
		case KeyEvent.KEYCODE_BACK:
			iv_user_login.requestFocus();
			break;
		case KeyEvent.KEYCODE_ESCAPE:
			iv_user_login.requestFocus();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.d("UserCenterAcivity", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.d("UserCenterAcivity", "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
