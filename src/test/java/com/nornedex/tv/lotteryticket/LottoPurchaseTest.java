/*
 * Drives the lottery lobby with remote keys and checks tab switching, 大乐透 and 11选5 pricing and
 * payment, the bet caps and the 11选5 countdown, against the shared LotteryBackend, which is reset
 * before each test. Each test opens the lobby on a tab with open() and may first sign the seeded
 * account in with login(). Numbers are picked and popup entries chosen by moving grid selections
 * and pressing OK. Results are read from the lobby's text views and toasts, and from the backend
 * directly through balance() and lastOrder(), which use the uid and ck that login() stored.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.fragment.BasketballFragment;
import com.nornedex.tv.lotteryticket.fragment.FootballFragment;
import com.nornedex.tv.lotteryticket.fragment.Lotto11to5Fragment;
import com.nornedex.tv.lotteryticket.fragment.LottoFragment;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #5: the lottery lobby's tabs, 大乐透 and 11选5 purchase against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LottoPurchaseTest {

	/**
	 * Base path of the backend API, which the helpers query directly without going through the
	 * app.
	 */
	private static final String API = "http://online.lottery.example/lotteryapp/activity/index.php/api/";

	/**
	 * Kept so a test can drive the lifecycle further, as the countdown test does with pause and
	 * resume.
	 */
	private ActivityController<TicketLobbyActivity> lobby;
	private TicketLobbyActivity a;
	/**
	 * Set only by login(); balance() and lastOrder() need the test to have called it first.
	 */
	private String uid, ck;

	@BeforeClass
	public static void startBackend() {
		LotteryBackend.startShared();
	}

	@Before
	public void resetBackend() {
		LotteryBackend.startShared().reset();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void lobbyTypePicksTabAndFocusSwitchesFragments() {
		// Tabs run 大乐透, 11选5, football and basketball from left to right. TYPE 1 opens on the
		// second tab, and moving focus onto a tab shows its fragment without pressing OK.
		open(1);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_titleLotto_11_5)).isChecked());
		assertEquals(Lotto11to5Fragment.class, shownFragment());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_titleLotto)).isChecked());
		assertEquals(LottoFragment.class, shownFragment());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(FootballFragment.class, shownFragment());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(((RadioButton) a.findViewById(R.id.rb_titleAthleticsbasketball)).isChecked());
		assertEquals(BasketballFragment.class, shownFragment());
		// BACK from the content returns to the checked tab first
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Lotto11to5Fragment.class, shownFragment());
		// DOWN leaves the tabs for the shown fragment's content and lands on its play button.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(a.findViewById(R.id.plays_bt_inner).isFocused());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(a.findViewById(R.id.rb_titleLotto_11_5).isFocused());
		assertFalse(a.isFinishing());
	}

	@Test
	public void dltPickPriceAndPay() {
		login();
		open(0);
		assertEquals("第24140期", text(R.id.lottery_periods));
		assertTrue(text(R.id.lottery_open_week).startsWith("奖池812345678"));
		// Clears the opening machine pick so that only the chosen numbers count.
		click(R.id.clear_btm);
		pick(R.id.red_ball, 1, 2, 3, 4, 5, 6);
		pick(R.id.blue_ball, 1, 2, 3);
		// 6 red and 3 blue make C(6,5) × C(3,2) = 6 × 3 = 18 tickets at 2 beans each, which is 36.
		assertEquals("36U乐豆", text(R.id.pay_result));
		click(R.id.multi_btm);
		choose(1); // 投2倍
		assertEquals("投2倍", text(R.id.multi_btm));
		assertEquals("72U乐豆", text(R.id.pay_result));
		// Appending makes each ticket cost 3 instead of 2: 18 × 3 × 2 times = 108.
		click(R.id.cb_append);
		assertEquals("108U乐豆", text(R.id.pay_result));
		click(R.id.payment_btm);
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return "投注成功".equals(toast());
			}
		}));
		JSONObject order = lastOrder("bigLottery");
		assertEquals("01 02 03 04 05 06 + 01 02 03", order.optString("select"));
		assertEquals("2", order.optString("multiple"));
		assertEquals("108", order.optString("money"));
		assertEquals(1000 - 18 * 3 * 2, balance());
	}

	@Test
	public void dltPayNeedsBetThenLogin() {
		// Without a bet, pay is refused with a toast; with a bet but no login, pay opens the login
		// screen instead of ordering.
		open(0);
		// the opening machine pick leaves one 5+2 ticket
		assertEquals("2U乐豆", text(R.id.pay_result));
		click(R.id.clear_btm);
		click(R.id.payment_btm);
		assertEquals("请先进行投注!", toast());
		// Exactly 5 red and 2 blue make one ticket, costing 2 beans.
		pick(R.id.red_ball, 3, 7, 12, 25, 33);
		pick(R.id.blue_ball, 4, 11);
		assertEquals("2U乐豆", text(R.id.pay_result));
		click(R.id.payment_btm);
		assertEquals(UserCenterAcivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void x115RenxuanwuPays() {
		login();
		open(1);
		click(R.id.plays_bt_inner);
		// Positions count from 0, so 3 is the fourth entry of the play popup, 任选五.
		choose(3);
		assertEquals("任选五", text(R.id.plays_bt_inner));
		pick(R.id.ball_11_5_1, 1, 2, 3, 4, 5, 5); // 05 un-picked: below the play's minimum
		// Four numbers are below 任选五's minimum, so there is no ticket yet.
		assertEquals("01,02,03,04", text(R.id.tv_ball_select));
		assertEquals("0注 x 1倍 = 0U乐豆", text(R.id.tv_betting));
		// Seven numbers give C(7,5) = 21 tickets, and 21 × 3 times × 2 beans = 126.
		pick(R.id.ball_11_5_1, 5, 6, 7);
		click(R.id.multi_btn_inner);
		choose(2); // 投3倍
		assertEquals("21注 x 3倍 = 126U乐豆", text(R.id.tv_betting));
		assertEquals("01,02,03,04,05,06,07", text(R.id.tv_ball_select));
		click(R.id.payment_inner);
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return "投注成功".equals(toast());
			}
		}));
		JSONObject order = lastOrder("receiveTicket115");
		assertEquals("任选五", order.optString("subtype"));
		assertEquals("01 02 03 04 05 06 07", order.optString("select"));
		assertEquals("126", order.optString("money"));
		assertEquals(1000 - 126, balance());
	}

	@Test
	public void x115ShortBalanceOpensAccountCentre() {
		login();
		open(1);
		// Picking all 11 numbers makes 462 tickets under the opening play.
		pick(R.id.ball_11_5_1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		click(R.id.multi_btn_inner);
		choose(1); // 投2倍: 462注 x 2 x 2 = 1848 > 1000
		assertEquals("462注 x 2倍 = 1848U乐豆", text(R.id.tv_betting));
		click(R.id.payment_inner);
		// Short of balance, pay opens the account centre with isfrom 1 and the amount due in
		// moneny, and leaves the balance untouched.
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AcoountCenterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("isfrom", 0));
		assertEquals(1848, next.getIntExtra("moneny", 0));
		assertTrue(toast().startsWith("U乐豆余额不足"));
		assertEquals(1000, balance());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void dltCapsRefusePicks() {
		open(0);
		click(R.id.clear_btm);
		// The 13th red ball is refused, which leaves 12 red and, with no blue yet, no ticket.
		pick(R.id.red_ball, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13);
		assertEquals("最多12个红球", toast());
		assertEquals("0U乐豆", text(R.id.pay_result));
		pick(R.id.blue_ball, 1, 2);
		assertEquals("1584U乐豆", text(R.id.pay_result));
		// 12 red and 2 blue give C(12,5) = 792 tickets × 2 = 1584; doubling would reach 3168, over
		// the 2000 cap, so the multiple is refused.
		click(R.id.multi_btm);
		choose(1);
		assertEquals("投注金额不能超过2000U乐豆", toast());
		assertEquals("1584U乐豆", text(R.id.pay_result));
		// below 5+2, then after 清空, the last bet's price no longer refuses a multiple
		key(KeyEvent.KEYCODE_BACK);
		// Unpicking blue 2 leaves one blue, below 5+2, so the price is zero and doubling is
		// accepted.
		pick(R.id.blue_ball, 2);
		click(R.id.multi_btm);
		choose(1);
		assertEquals("投2倍", text(R.id.multi_btm));
		click(R.id.clear_btm);
		pick(R.id.red_ball, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		pick(R.id.blue_ball, 1, 2);
		click(R.id.clear_btm);
		click(R.id.multi_btm);
		choose(1);
		assertEquals("投2倍", text(R.id.multi_btm));
	}

	@Test
	public void dltAppendOverCapIsNotSent() {
		login();
		open(0);
		click(R.id.clear_btm);
		pick(R.id.red_ball, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		pick(R.id.blue_ball, 1, 2, 3);
		click(R.id.multi_btm);
		choose(1); // 投2倍
		// 9 red and 3 blue give C(9,5) × C(3,2) = 126 × 3 = 378 tickets; at 2 beans and 2 times
		// that is 1512.
		assertEquals("1512U乐豆", text(R.id.pay_result));
		click(R.id.cb_append); // 3 a bet: 1134 a multiple, 2268 in all
		assertEquals("2268U乐豆", text(R.id.pay_result));
		// The cap is checked again at payment, so an append that lifts the total past 2000 is
		// refused there with a toast.
		click(R.id.payment_btm);
		assertEquals("投注金额不能超过2000U乐豆", toast());
	}

	@Test
	public void x115CountdownTicksOnceASecondAfterResume() {
		open(1);
		// paused, not stopped (e.g. a dialog over it): the resume fetches the issue again
		((TextView) a.findViewById(R.id.tv_11_5_issue)).setText("--");
		lobby.pause().resume();
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return !text(R.id.tv_11_5_issue).contains("--");
			}
		}));
		int before = seconds(text(R.id.tv_11_5_colse_time));
		// 10.5 s of looper time must run exactly ten once-a-second ticks; the extra half second
		// covers a tick that falls right at the end. For example, 02:00 becomes 01:50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals(before - 10, seconds(text(R.id.tv_11_5_colse_time)));
	}

	private static int seconds(String mmss) {
		// Converts mm:ss to seconds, e.g. 01:30 gives 1 × 60 + 30 = 90.
		String[] parts = mmss.split(":");
		return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
	}

	@Test
	public void x115PositionPlayKeepsNumbersApartAndPays() {
		login();
		open(1);
		click(R.id.plays_bt_inner);
		// Position 10 is the eleventh play entry, 前三直选, which brings up a third number grid.
		choose(10); // 前三直选
		assertEquals(View.VISIBLE, a.findViewById(R.id.ball_11_5_3).getVisibility());
		pick(R.id.ball_11_5_1, 1, 5);
		// A number already picked in another position is refused with a toast.
		pick(R.id.ball_11_5_2, 5);
		assertEquals("您已经选择过了相同的号码", toast());
		pick(R.id.ball_11_5_2, 2);
		pick(R.id.ball_11_5_3, 3);
		// The positions hold {01,05}, {02} and {03}, giving 2 × 1 × 1 = 2 tickets and 4 beans,
		// which leaves 996.
		assertEquals("2注 x 1倍 = 4U乐豆", text(R.id.tv_betting));
		click(R.id.payment_inner);
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return "投注成功".equals(toast());
			}
		}));
		assertEquals("01 05 | 02 | 03", lastOrder("receiveTicket115").optString("select"));
		assertEquals(996, balance());
	}

	// ---------------------------------------------------------------- remote and stand-in helpers

	private interface Check {
		boolean met();
	}

	/**
	 * Wraps TestSupport.waitFor with a 10 s limit. Each check first advances the main looper by
	 * 100 ms, so posted callbacks and timers keep running while the backend answers.
	 */
	private boolean waitFor(final Check check) {
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return check.met();
			}
		}, 10000);
	}

	/** Opens the lobby on a tab and waits for its issue; the DLT opening machine pick runs out. */
	private void open(int type) {
		lobby = Robolectric.buildActivity(TicketLobbyActivity.class, new Intent().putExtra("TYPE", type));
		a = lobby.setup().windowFocusChanged(true).get();
		// The issue field differs by tab, lottery_periods on 大乐透 and tv_11_5_issue on 11选5; --
		// there means it has not loaded yet.
		final int issue = type == 0 ? R.id.lottery_periods : R.id.tv_11_5_issue;
		assertTrue(waitFor(new Check() {
			public boolean met() {
				return !text(issue).contains("--");
			}
		}));
		// Three more seconds of looper time let the tab's opening work settle before the test
		// touches it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** A remote key into the window that has focus: the lobby's, or a popup's when one is up. */
	private void key(int code) {
		// A popup is its own window, so while one is showing, keys go to its content's root view
		// rather than to the lobby's view root.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			View root = popup.getContentView().getRootView();
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else {
			ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
			root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
		// lets the tabs' slide animators run out
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** Moves the grid's selection to each number and presses OK. */
	private void pick(int grid, int... numbers) {
		GridView g = (GridView) a.findViewById(grid);
		g.requestFocus();
		for (int n : numbers) {
			// Grid positions count from 0 and numbers from 1, so number 5 is position 4; the idle
			// applies the selection before OK is pressed.
			g.setSelection(n - 1);
			shadowOf(Looper.getMainLooper()).idle();
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}

	/** Focuses a button and presses OK. */
	private void click(int id) {
		// Asserting the focus request makes a hidden or unfocusable target fail here, instead of
		// OK landing on some other view.
		assertTrue(a.findViewById(id).requestFocus());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	/** Picks an entry of the popup grid that is showing. */
	private void choose(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		// The multiple popup holds multi_betting_grid, and the other popups hold
		// additional_betting. Positions count from 0, so choose(1) is the second entry, 投2倍.
		GridView g = (GridView) (content.findViewById(R.id.multi_betting_grid) != null
				? content.findViewById(R.id.multi_betting_grid) : content.findViewById(R.id.additional_betting));
		g.requestFocus();
		g.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private Class<?> shownFragment() {
		// Idles first so pending fragment transactions apply; fails if more than one fragment is
		// visible, and returns null if none is.
		shadowOf(Looper.getMainLooper()).idle();
		Class<?> shown = null;
		for (Fragment f : a.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertNull(shown);
				shown = f.getClass();
			}
		}
		return shown;
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_smtv_toast)).getText().toString();
	}

	/** Signs the seeded account in at the stand-in, as the login screen would. */
	private void login() {
		// Uses the password's MD5, as the login screen sends it. uid and ck are kept for the
		// direct queries and also set on the application, so the lobby pays as this account.
		JSONObject list = get("user/login?uname=13800138000&pwd=" + Md5Encoder.encode("123456")).optJSONObject("list");
		uid = list.optString("uid");
		ck = list.optString("ck");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUid(uid);
		app.setCk(ck);
	}

	private long balance() {
		return get("base/request/accountStat?user_id=" + uid + "&ck=" + ck).optJSONObject("stat").optLong("balance");
	}

	/** The newest order of the game, as the my-lottery detail answers it. */
	private JSONObject lastOrder(String game) {
		// The first entry of the my-lottery list is taken as the newest, and its id fetches the
		// detail that holds select, multiple and money.
		String id = get(game + "/mylottery?uid=" + uid + "&ck=" + ck).optJSONArray("list").optJSONObject(0).optString("id");
		return get(game + "/myLotteryDetail?uid=" + uid + "&ck=" + ck + "&id=" + id).optJSONObject("list");
	}

	private static JSONObject get(String path) {
		// Checked exceptions are rethrown unchecked, so the helpers can be called inside Check
		// implementations, whose met() declares none.
		try {
			InputStream in = new URL(API + path).openStream();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
