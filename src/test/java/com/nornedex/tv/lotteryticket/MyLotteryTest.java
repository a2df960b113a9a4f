/*
 * Robolectric tests for the order-history screen (MyLotteryActivity), run against the shared
 * LotteryBackend. The first test places two tickets through the lobby using simulated remote keys,
 * then checks each game tab's order row and the row's fold-out detail. The other two check the
 * empty state, which must survive recreation, and the redirect when nobody is logged in. The key,
 * click, pick and choose helpers all act on the field a, so lobby() or open() must assign the
 * screen before those helpers run. login() stores uid and ck on the application object, and
 * MyLotteryActivity reads them from there.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #12: my lottery orders per game, a row's detail, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class MyLotteryTest {

	/**
	 * The activity that receives keys and view lookups. lobby() and open() replace it, so later
	 * helper calls go to the screen built most recently.
	 */
	private Activity a;
	/**
	 * Kept so a test can recreate the same screen as a rotation or restore would.
	 */
	private ActivityController<MyLotteryActivity> screen;

	@BeforeClass
	public static void backend() {
		// Started once before any test so the first network request finds the backend running.
		LotteryBackend.startShared();
	}

	@Before
	public void reset() {
		// Every test starts from a reset backend. The "exactly one order per tab" counts depend on
		// no tickets being left over from another test.
		LotteryBackend.startShared().reset();
	}

	@Test
	public void tabsListTheOrdersAndOkShowsTheDetail() {
		// Must run before open(). Without a session the screen takes the logged-out path tested in
		// loggedOutOpensTheUserCentreAndCloses.
		login();
		// a 大乐透 5+2 ticket for two issues, and an 11选5 任选五 ticket, through the lobby
		lobby(0);
		// Clears the opening random pick, which lobby() waits for, so the ticket holds only the
		// numbers picked below.
		click(R.id.clear_btm);
		pick(R.id.red_ball, 1, 2, 3, 4, 5);
		pick(R.id.blue_ball, 1, 2);
		click(R.id.additional_btm);
		// Positions are zero-based, so 1 selects the second entry. The detail later shows it as
		// two issues.
		choose(R.id.additional_betting, 1); // 追2期
		click(R.id.payment_btm);
		// waitFor resets the toasts once it matches, so the second wait cannot be satisfied by
		// this first success toast.
		waitFor("投注成功");
		lobby(1);
		pick(R.id.ball_11_5_1, 1, 2, 3, 4, 5);
		click(R.id.payment_inner);
		waitFor("投注成功");

		ListView list = open();
		// The 大乐透 tab has focus on opening, so the DOWN below moves from the tab into the list.
		assertTrue(a.findViewById(R.id.rb_buy_order_dlt).isFocused());
		waitRows(list);
		// Taken before the count check because the detail assertions further down keep using this
		// row view.
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("大乐透 普通投注 出票成功 未开奖 4U乐豆", row(row));
		assertTrue(text(row, R.id.tv_order_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// DOWN moves focus from the tab onto the first row, and CENTER then unfolds that row's
		// detail.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		final View detail = row.findViewById(R.id.lottery_order_scroll);
		assertEquals(View.VISIBLE, detail.getVisibility());
		// The arrow drawable switches to m_up while the detail is open.
		assertEquals(R.drawable.m_up, shadowOf(((ImageView) row.findViewById(R.id.iv_order_down)).getDrawable()).getCreatedFromResId());
		// The detail fields are filled after the row opens, so the test waits for the multiple
		// text before reading any of them.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return text(detail, R.id.order_multiple).length() > 0;
			}
		}, 10000));
		assertEquals("1倍", text(detail, R.id.order_multiple));
		assertEquals("01 02 03 04 05 + 01 02 追期:2期", text(detail, R.id.order_select));
		assertEquals("前区：01 02 03 04 05\n后区：01 02", text(detail, R.id.order_combination));
		assertEquals("4U乐豆", text(detail, R.id.order_money));
		// OK again folds it
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(View.GONE, detail.getVisibility());

		// UP goes back to the tab strip and RIGHT moves to the 11选5 tab, which must become checked
		// and reload the list.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_buy_order_11_5)).isChecked());
		// Looked up again and its rows awaited, because switching tabs reloads the list.
		list = (ListView) a.findViewById(R.id.mylottery_list);
		waitRows(list);
		assertEquals(1, list.getCount());
		assertEquals("11选5 任选五 出票成功 未开奖 2U乐豆", row(list.getChildAt(0)));
	}

	@Test
	public void userWithoutOrdersSeesNoData() {
		login();
		open();
		waitNoData();
		// rotated or restored: one page, with the same answer
		a = screen.recreate().get();
		waitNoData();
		// After recreation the details container holds exactly one child, not a second page
		// stacked on the first.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.details)).getChildCount());
	}

	/**
	 * Waits up to 10 s for the no-data text, then checks that the list itself is hidden.
	 */
	private void waitNoData() {
		final TextView none = (TextView) a.findViewById(R.id.no_data);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return "暂无数据".equals(none.getText().toString());
			}
		}, 10000));
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mylottery_list).getVisibility());
	}

	@Test
	public void loggedOutOpensTheUserCentreAndCloses() {
		// No login ran, so the application has no uid or ck.
		open();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(UserCenterAcivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("FROM", 0));
		// The screen finishes itself after starting the user centre.
		assertTrue(a.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private ListView open() {
		// setup() takes the activity through create, start and resume. Window focus is then
		// granted so key dispatch and focus checks behave as on a device.
		screen = Robolectric.buildActivity(MyLotteryActivity.class, new Intent()).setup().windowFocusChanged(true);
		a = screen.get();
		return (ListView) a.findViewById(R.id.mylottery_list);
	}

	/**
	 * Waits on child views, not adapter items, because callers call getChildAt(0) next and need a
	 * laid-out row.
	 */
	private static void waitRows(final ListView list) {
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return list.getChildCount() > 0;
			}
		}, 10000));
	}

	/**
	 * Joins tv_type_name, tv_order_type, tv_order_tsstate, tv_order_psstate and tv_order_money
	 * with single spaces, in that order.
	 */
	private static String row(View row) {
		return text(row, R.id.tv_type_name) + " " + text(row, R.id.tv_order_type) + " " + text(row, R.id.tv_order_tsstate)
				+ " " + text(row, R.id.tv_order_psstate) + " " + text(row, R.id.tv_order_money);
	}

	private static String text(View v, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
		// absent.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The lottery lobby on one game, once its issue is known and the opening random pick has run. */
	private void lobby(int type) {
		// TYPE 0 opens the 大乐透 lobby and any other value the 11选5 lobby, matching the issue view
		// chosen below.
		a = Robolectric.buildActivity(TicketLobbyActivity.class, new Intent().putExtra("TYPE", type))
				.setup().windowFocusChanged(true).get();
		final int issue = type == 0 ? R.id.lottery_periods : R.id.tv_11_5_issue;
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// The issue label contains "--" until the current issue has arrived.
				return !text(a.getWindow().getDecorView(), issue).contains("--");
			}
		}, 10000));
		// Advances main-looper time by 3 s so the opening random pick completes before any manual
		// picks could be overwritten.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A remote key into the focused window: a popup's when one is up. */
	private void key(int code) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A showing popup owns its own window, so keys go to its root view directly. Both the down
		// and up events are sent.
		if (popup != null && popup.isShowing()) {
			popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			popup.getContentView().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else {
			// Sent through ViewRootImpl so focus navigation runs as it does for a real remote key.
			a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// Lets 400 ms of posted work and animations run before the next step looks at the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	private void click(int id) {
		// Fails here if the view cannot take focus, rather than pressing whatever view happened to
		// have focus.
		assertTrue(a.findViewById(id).requestFocus());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Moves a number grid's selection to each number and presses OK. */
	private void pick(int grid, int... numbers) {
		GridView g = (GridView) a.findViewById(grid);
		g.requestFocus();
		for (int n : numbers) {
			// Numbers are 1-based and grid positions 0-based, so picking 1 selects position 0.
			g.setSelection(n - 1);
			shadowOf(Looper.getMainLooper()).idle();
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	private void choose(int grid, int position) {
		// Reads the latest popup, so this must follow the click that opens it (additional_btm
		// here).
		GridView g = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(grid);
		g.requestFocus();
		g.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/**
	 * Each poll advances the main looper by 100 ms and compares the custom toast layout's
	 * tv_smtv_toast text. The assertion message is the expected toast text.
	 */
	private static void waitFor(final String toast) {
		assertTrue(toast, TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Toast t = ShadowToast.getLatestToast();
				return t != null && toast.equals(text(t.getView(), R.id.tv_smtv_toast));
			}
		}, 10000));
		ShadowToast.reset();
	}

	/** Signs the seeded account in at the stand-in and keeps the session as the login screen does. */
	private static void login() {
		try {
			// Fetches the login endpoint on the test thread with the password MD5-encoded by
			// Md5Encoder, as the app sends it.
			InputStream in = new URL("http://online.lottery.example/lotteryapp/activity/index.php/api/user/login?uname=13800138000&pwd="
					+ Md5Encoder.encode("123456")).openStream();
			// uid and ck sit under "list". If that object is missing, optJSONObject yields null
			// and the optString calls below throw, which is caught and rethrown.
			JSONObject list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("list");
			in.close();
			MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
			app.setUid(list.optString("uid"));
			app.setCk(list.optString("ck"));
		} catch (Exception e) {
			// Wraps any failure, including checked exceptions, so the test fails at the login
			// step.
			throw new RuntimeException(e);
		}
	}
}
