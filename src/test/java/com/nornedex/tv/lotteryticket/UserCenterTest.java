/*
 * Tests the login, registration, password-reset, inviter and QR-login flows of the user centre
 * screen against the in-process backend. Before each test the backend is reset, Robolectric is
 * given an ANDROID_ID and the application's onCreate runs again. open() then clears uid and ck and
 * builds the screen with a FROM extra. Tests type into fields and click, then wait in real time
 * with TestSupport.waitFor, because the app's requests are answered off the main thread. They read
 * back the button text, the latest toast, the application's uid and ck, the "nornedex" preferences
 * and the next started activity. SMS codes come from backend.smsCode, the last code the backend
 * sent to a mobile.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #11: login, registration, forgot password, inviter and QR-code login in UserCenterAcivity. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	/**
	 * A mobile the tests expect among the accounts reset() seeds from account.json, with password
	 * 123456.
	 */
	private static final String SEEDED = "13800138000";
	/**
	 * Static because startShared() returns one server for the whole JVM.
	 */
	private static LotteryBackend backend;
	/**
	 * Controller of the screen the latest open() built; closeScreen tears it down after each test.
	 */
	private ActivityController<UserCenterAcivity> screen;

	@BeforeClass
	public static void startBackend() {
		backend = LotteryBackend.startShared();
	}

	@Before
	public void setUp() {
		// Drops accounts registered, SMS codes sent and any refuse() from earlier tests.
		backend.reset();
		// A TV has an ANDROID_ID (the QR code and devicecode come from it); Robolectric's settings have
		// none, so set one and let the app build its device code and URLs again.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Rerun so values the application derives at start-up pick up the ANDROID_ID set just
		// above.
		app().onCreate();
	}

	@After
	public void closeScreen() {
		// Skipped when the test already destroyed the screen itself.
		if (!screen.get().isDestroyed()) {
			screen.pause().stop().destroy();
		}
	}

	@Test
	public void registerThenInviterThenAccountCentre() {
		// FROM_MYACOOUNT is expected to send the user on to AcoountCenterActivity once the inviter
		// step is done.
		UserCenterAcivity a = open(Constant.FROM_MYACOOUNT);
		// Focusing the register tab and idling is what switches the page; the scan caption then
		// reads as the register QR's.
		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机扫描二维码进行注册", text(a, R.id.tv_scan_code));
		String mobile = "13912345678";
		type(a, R.id.et_regist_username, mobile);
		click(a, R.id.bt_regist_get_confirmation_code);
		// The countdown text shows that the SMS request was answered, so the backend now holds a
		// code for this mobile.
		assertTrue(waitText(a, R.id.bt_regist_get_confirmation_code, "秒后可再试"));
		type(a, R.id.et_confirmation_code, backend.smsCode(mobile));
		type(a, R.id.et_regist_password, "654321");
		((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
		click(a, R.id.bt_user_regist_submit);
		assertTrue(waitText(a, R.id.bt_user_regist_submit, "注册并成功登录"));
		assertFalse(app().getUid().isEmpty());
		assertFalse(app().getCk().isEmpty());
		assertEquals(mobile, prefs().getString("username", ""));

		// The inviter dialog is expected after registration; SEEDED exists and is not the new
		// account, so the backend accepts it.
		Dialog inviter = ShadowDialog.getLatestDialog();
		((EditText) inviter.findViewById(R.id.et_dialog_input_center)).setText(SEEDED);
		inviter.findViewById(R.id.bt_dialog_input_ok).performClick();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return "邀请人登记成功".equals(toast());
			}
		}, 10000));
		// One second of looper time for the delayed move to the account centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(AcoountCenterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void registrationTheServerNeverAnswersCanBeSentAgain() {
		// FROM 0 matches none of the named origins.
		UserCenterAcivity a = open(0);
		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.et_regist_username, "13912345678");
		type(a, R.id.et_confirmation_code, "123456");
		type(a, R.id.et_regist_password, "654321");
		((CheckBox) a.findViewById(R.id.cb_protocol)).setChecked(true);
		String port = System.getProperty("http.proxyPort");
		// The existing port is restored in finally so later requests and tests reach the backend
		// again.
		System.setProperty("http.proxyPort", "1"); // nothing listens there: the server is unreachable
		try {
			click(a, R.id.bt_user_regist_submit);
			assertTrue(waitText(a, R.id.bt_user_regist_submit, "请求服务失败"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("服务器错误", toast());
		// After the failure the submit button must be clickable again, so the same form can be
		// sent a second time.
		assertTrue(a.findViewById(R.id.bt_user_regist_submit).isClickable());
	}

	@Test
	public void loginSavesNameAndOpensMyLottery() {
		// FROM_MYLOTTERY is expected to open MyLotteryActivity a second after the login succeeds.
		UserCenterAcivity a = open(Constant.FROM_MYLOTTERY);
		login(a, SEEDED, "123456");
		assertTrue(waitText(a, R.id.bt_user_login_submit, "登录成功"));
		assertFalse(app().getUid().isEmpty());
		assertEquals(SEEDED, prefs().getString("username", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MyLotteryActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backFromTheBackgroundCodeAndLoginRequestsStillGo() {
		UserCenterAcivity a = open(0);
		// A full trip through the background before any request; code and login requests must
		// still be answered afterwards.
		screen.pause().stop().restart().resume();
		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		type(a, R.id.et_regist_username, "13912345678");
		click(a, R.id.bt_regist_get_confirmation_code);
		assertTrue(waitText(a, R.id.bt_regist_get_confirmation_code, "秒后可再试"));
		a.findViewById(R.id.iv_user_login).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		login(a, SEEDED, "123456");
		assertTrue(waitText(a, R.id.bt_user_login_submit, "登录成功"));
	}

	@Test
	public void leavingWhileTheLoginIsAnsweredCrashesNothing() throws Exception {
		UserCenterAcivity a = open(0);
		login(a, SEEDED, "123456");
		// Real time passes without idling the looper, so the reply is ready but not yet handled
		// when the screen is destroyed.
		Thread.sleep(1000); // the answer is in, waiting for the main thread
		screen.pause().stop().destroy();
		// The queued reply runs on a destroyed screen; the test expects it neither throws nor sets
		// the uid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", app().getUid());
	}

	@Test
	public void forgotPasswordResetsAndNewPasswordLogsIn() {
		UserCenterAcivity a = open(0);
		type(a, R.id.et_login_username, SEEDED);
		click(a, R.id.bt_user_login_find);
		// One second of looper time for the find-password page to open with the typed mobile
		// already filled in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_find_pass_layout).getVisibility());
		assertEquals(SEEDED, text(a, R.id.et_find_input_phone_number));
		click(a, R.id.bt_find_confirmation_code);
		assertTrue(waitText(a, R.id.bt_find_confirmation_code, "秒后可再试"));
		// backend.smsCode returns the last code of any type, here the reset code (type 2).
		type(a, R.id.et_find_confirmation_code, backend.smsCode(SEEDED));
		type(a, R.id.et_find_set_new_pwd, "abc123");
		click(a, R.id.bt_find_submit);
		assertTrue(waitText(a, R.id.bt_find_submit, "密码重置成功"));
		// After a successful reset the login layout (relativeLayout1) is expected to show again
		// within two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.relativeLayout1).getVisibility());
		login(a, SEEDED, "abc123");
		assertTrue(waitText(a, R.id.bt_user_login_submit, "登录成功"));
		// leaving in the second before the screen closes itself
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void qrPageSignedInLogsTheTvIn() throws Exception {
		UserCenterAcivity a = open(0);
		// round trip through the register tab; the login QR shows again
		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.iv_user_login).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机扫描二维码进行登录", text(a, R.id.tv_scan_code));
		// the screen goes to the background and comes back: the poll starts again
		screen.pause().stop().restart().resume();
		TestSupport.Condition signedIn = new TestSupport.Condition() {
			public boolean met() {
				return !app().getUid().isEmpty();
			}
		};
		// past the polls already sent and answered: only polling that goes on while the login QR
		// shows sees what follows
		assertFalse(TestSupport.waitFor(signedIn, 6500));
		// the phone opens the QR's page and signs this TV's device code in
		InputStream in = new URL(Constant.USER_GET_QRCODE_URL_LOG + "mobile=" + SEEDED + "&pwd="
				+ Md5Encoder.encode("123456")).openStream();
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"code\":200"));
		in.close();
		// The backend hands out a signed-in session to one poll only and then removes it.
		assertTrue(TestSupport.waitFor(signedIn, 10000));
		assertEquals("登录成功", toast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerQrPageSignsTheTvIn() throws Exception {
		UserCenterAcivity a = open(0);
		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("手机扫描二维码进行注册", text(a, R.id.tv_scan_code));
		// the phone opens the register QR's page: an SMS code, then the form with it
		String mobile = "13912345678";
		// The phone page's SMS step; registration checks the code stored for mobile/1, so without
		// this request it fails.
		new URL(Constant.USER_HEAD_URL + "sendsms?mobile=" + mobile + "&type=1").openStream().close();
		InputStream in = new URL(Constant.USER_GET_QRCODE_URL_RIG + "mobile=" + mobile + "&code="
				+ backend.smsCode(mobile) + "&pwd=" + Md5Encoder.encode("654321")).openStream();
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"code\":200"));
		in.close();
		// back on the login tab the TV's poll signs it in
		a.findViewById(R.id.iv_user_login).requestFocus();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return !app().getUid().isEmpty();
			}
		}, 10000));
		assertEquals("登录成功", toast());
		// leaving in the second before the screen closes itself
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void refusedBeforeAnyRequest() {
		UserCenterAcivity a = open(0);
		// Password left empty: refused by the app itself with a toast.
		type(a, R.id.et_login_username, SEEDED);
		click(a, R.id.bt_user_login_submit);
		assertEquals("用户名或密码不能为空", toast());
		// Ten digits: rejected as a mobile number before any request goes out.
		type(a, R.id.et_login_username, "1380013800");
		type(a, R.id.et_login_password, "123456");
		click(a, R.id.bt_user_login_submit);
		assertEquals("请输入正确的手机号码", toast());
		// The button keeps its plain label because no login request was started.
		assertEquals("登录", text(a, R.id.bt_user_login_submit));

		a.findViewById(R.id.iv_user_regist).requestFocus();
		shadowOf(Looper.getMainLooper()).idle();
		// A number starting with 2 is rejected, and the check at the end confirms no SMS request
		// for it reached the backend.
		type(a, R.id.et_regist_username, "23912345678");
		click(a, R.id.bt_regist_get_confirmation_code);
		assertEquals("请输入正确的手机号码", toast());
		type(a, R.id.et_regist_username, "13912345678");
		// A valid mobile but no code or password: registration is refused before sending.
		click(a, R.id.bt_user_regist_submit);
		assertEquals("用户名、密码或验证码不能为空", toast());
		assertNull(backend.smsCode("23912345678"));
		assertEquals("", app().getUid());
	}

	@Test
	public void wrongPasswordToastsTheReason() {
		UserCenterAcivity a = open(0);
		// The backend answers 40027 "密码错误" for a known mobile with the wrong MD5, and that reason
		// is expected as the toast.
		login(a, SEEDED, "000000");
		assertTrue(waitText(a, R.id.bt_user_login_submit, "登录失败"));
		assertEquals("密码错误", toast());
		assertEquals("", app().getUid());
	}

	// ---------------------------------------------------------------- helpers

	private UserCenterAcivity open(int from) {
		// Clears the login a previous test or screen left in the application, so each test starts
		// signed out.
		app().setUid("");
		app().setCk("");
		screen = Robolectric.buildActivity(UserCenterAcivity.class, new Intent().putExtra("FROM", from)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen.get();
	}

	private static void login(UserCenterAcivity a, String mobile, String pwd) {
		type(a, R.id.et_login_username, mobile);
		type(a, R.id.et_login_password, pwd);
		click(a, R.id.bt_user_login_submit);
	}

	private static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	private static android.content.SharedPreferences prefs() {
		// The preferences file where the app is expected to keep the last username.
		return app().getSharedPreferences("nornedex", Context.MODE_PRIVATE);
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(UserCenterAcivity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Idles afterwards so the work the click posts runs before the next step.
	 */
	private static void click(UserCenterAcivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(UserCenterAcivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Matches on a substring within 10 s, so texts that only contain the phrase, such as a
	 * countdown, also match.
	 */
	private static boolean waitText(final UserCenterAcivity a, final int id, final String part) {
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return text(a, id).contains(part);
			}
		}, 10000);
	}

	/**
	 * Null when no toast was shown; otherwise the text of the toast's tv_smtv_toast view, which
	 * the app's toasts are expected to use.
	 */
	private static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_smtv_toast)).getText().toString();
	}
}
