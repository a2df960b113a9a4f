/*
 * Drives the football betting screen (FootballActivity) through remote-style input under
 * Robolectric and checks selection, pass types, stake, maximum prize and orders against the shared
 * LotteryBackend. Its static helpers are shared with BasketballBettingTest. launch opens an
 * activity on a TYPE tab and waits for laid-out rows, and press focuses a view and sends
 * DPAD_CENTER to the right window. chooseInPopup clicks a grid cell in the newest PopupWindow, and
 * get and login talk to the backend over HTTP. Two checks take an activity or a class so that both
 * sports run them, and a test must call login before paying if it expects an order.
 */
package com.nornedex.tv.lotteryticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;
import com.nornedex.tv.lotteryticket.adapter.FootballMatchAdapter;
import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #6 竞彩 football betting: FootballActivity, FootballFragment and the stand-in's odds and order. */
@RunWith(RobolectricTestRunner.class)
public class FootballBettingTest {
	/**
	 * Base of every path passed to get; paths are appended as they are, so they start without a
	 * slash.
	 */
	static final String API = "http://online.lottery.example/lotteryapp/activity/index.php/api/";

	@BeforeClass
	public static void startBackend() {
		LotteryBackend.startShared();
	}

	@Before
	public void resetBackend() {
		// Gives each test the seeded matches, no orders and a balance of 1000.
		LotteryBackend.startShared().reset();
	}

	@Test
	public void matchListLoadsGroupedByDay() {
		FootballActivity a = launch(FootballActivity.class, 0);
		ListView list = (ListView) a.findViewById(R.id.athletics_content);
		// Ten matches over three days; only the first row of each day shows its group header, so
		// the dates appear on rows 0, 4 and 7.
		assertEquals(10, list.getAdapter().getCount());
		String[] days = { "2024-12-02", null, null, null, "2024-12-03", null, null, "2024-12-04", null, null };
		for (int i = 0; i < days.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(days[i] != null ? View.VISIBLE : View.GONE, row.findViewById(R.id.group_layout).getVisibility());
			if (days[i] != null) {
				assertEquals(days[i], text(row, R.id.date));
			}
		}
		// The first row of a day also carries that day's match count and betting hours.
		assertEquals("有4场比赛可投    投注时间：11:00-21:00", text(list.getChildAt(0), R.id.number_info));
		assertEquals("周一001", text(list.getChildAt(0), R.id.match_date));
		assertEquals("巴塞罗那", text(list.getChildAt(0), R.id.host_name));
		assertEquals("2.10", text(list.getChildAt(0), R.id.win_odds));
		// D-pad down from the tab lands on a row's option cell, not on the list (which eats keys)
		assertSame(list.getChildAt(0).findViewById(R.id.host),
				a.findViewById(R.id.rb_football_spf).focusSearch(View.FOCUS_DOWN));
	}

	@Test
	public void threePicksShowThreeChuanOne() {
		FootballActivity a = pickThree();
		assertEquals("3串1", text(a, R.id.betting_more_bt_inner));
		assertEquals("1注 x 1倍 = 2U乐豆", text(a, R.id.fb_betting_money));
		assertEquals("最高理论奖金：76.44U乐豆", text(a, R.id.max_prize)); // 2.10*3.50*5.20*2
		assertEquals(3, ((ListView) a.findViewById(R.id.football_selected_list)).getAdapter().getCount());
	}

	@Test
	public void multipleChangesStake() {
		FootballActivity a = pickThree();
		// Opens the multiple popup that chooseInPopup reads next.
		press(a, a.findViewById(R.id.multi_btn_inner));
		chooseInPopup(R.id.multi_betting_grid, 4); // "5"
		assertEquals("投5倍", text(a, R.id.multi_btn_inner));
		assertEquals("1注 x 5倍 = 10U乐豆", text(a, R.id.fb_betting_money));
		// 76.44 × 5 = 382.20, and the stake is 2 × 5 = 10.
		assertEquals("最高理论奖金：382.20U乐豆", text(a, R.id.max_prize));
	}

	@Test
	public void chosenTwoChuanOneChangesBetsAndSurvivesPicks() {
		FootballActivity a = pickThree();
		press(a, a.findViewById(R.id.betting_more_bt_inner));
		chooseInPopup(R.id.additional_betting, 0); // 2串1 added: 多串
		assertEquals("多串", text(a, R.id.betting_more_bt_inner));
		// 3串1 plus 2串1 over three matches is 1 + 3 = 4 bets, costing 8; the label shows 多串 while
		// two pass types are chosen.
		assertEquals("4注 x 1倍 = 8U乐豆", text(a, R.id.fb_betting_money));
		chooseInPopup(R.id.additional_betting, 1); // 3串1 removed
		assertEquals("2串1", text(a, R.id.betting_more_bt_inner));
		// Only the three 2串1 pairs remain: 3 bets, costing 6.
		assertEquals("3注 x 1倍 = 6U乐豆", text(a, R.id.fb_betting_money));
		// another option in a picked match keeps the chosen 2串1 (counts 2,1,1)
		press(a, row(a, 0).findViewById(R.id.vs));
		// The chosen 2串1 stays, and the maximum prize takes 3.40 for 周一001, its higher option,
		// because only one option of a match can win.
		assertEquals("2串1", text(a, R.id.betting_more_bt_inner));
		assertEquals("5注 x 1倍 = 10U乐豆", text(a, R.id.fb_betting_money));
		assertEquals("最高理论奖金：95.56U乐豆", text(a, R.id.max_prize)); // (3.40*3.50+3.40*5.20+3.50*5.20)*2
	}

	@Test
	public void sixteenthAndNonSellingMatchesAreRefused() {
		FootballActivity a = launch(FootballActivity.class, 0);
		press(a, row(a, 3).findViewById(R.id.host)); // 国际米兰: Stop
		assertEquals("该场次没有赔率投注!", lastToast());
		// The test fills the map that getSelectedMatches returns with 15 dummy ItemStatus entries,
		// relying on it being the adapter's own map, so the next real pick hits the limit.
		Map<String, ItemStatus> picks = ((FootballMatchAdapter) list(a).getAdapter()).getSelectedMatches();
		assertEquals(0, picks.size());
		for (int i = 0; i < 15; i++) {
			picks.put("x" + i, new ItemStatus());
		}
		press(a, row(a, 0).findViewById(R.id.host));
		assertEquals("最多选择15场", lastToast());
		// The refused sixteenth pick leaves the size at 15.
		assertEquals(15, picks.size());
	}

	@Test
	public void payLoggedInSendsTheOrder() throws Exception {
		// login comes before picking, so the app holds a uid and ck when pay is pressed.
		JSONObject user = login();
		FootballActivity a = pickThree();
		press(a, a.findViewById(R.id.football_payment_inner));
		final String uid = user.getString("uid");
		// The order list is polled until it holds exactly one entry, because the order goes out
		// asynchronously after the press.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return get("sportLottery/mylottery?uid=" + uid).optJSONArray("list").length() == 1;
			}
		}, 10000));
		JSONObject order = get("sportLottery/mylottery?uid=" + uid).getJSONArray("list").getJSONObject(0);
		assertEquals("2", order.getString("money"));
		assertEquals("足球胜平负 3串1", order.getString("type"));
		// 1000 minus the stake of 2.
		assertEquals(998, get("base/request/accountStat?user_id=" + uid + "&ck=" + user.getString("ck"))
				.getJSONObject("stat").getInt("balance"));
		assertEquals("投注成功", successToast());
	}

	@Test
	public void payTwoChuanTypesSendsBoth() throws Exception {
		JSONObject user = login();
		FootballActivity a = pickThree();
		press(a, a.findViewById(R.id.betting_more_bt_inner));
		chooseInPopup(R.id.additional_betting, 0); // 2串1 besides 3串1: select=3x1|2x1, raw '|' in the URL
		press(a, a.findViewById(R.id.football_payment_inner));
		final String uid = user.getString("uid");
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return get("sportLottery/mylottery?uid=" + uid).optJSONArray("list").length() == 1;
			}
		}, 10000));
		JSONObject order = get("sportLottery/mylottery?uid=" + uid).getJSONArray("list").getJSONObject(0);
		assertEquals("8", order.getString("money")); // 3 bets of 2串1 + 1 of 3串1
		assertEquals("足球胜平负 3串1,2串1", order.getString("type"));
		assertEquals("投注成功", successToast());
	}

	@Test
	public void refusedOrderClosesTheProgressDialog() throws Exception {
		login();
		refusedOrderClosesTheProgressDialog(pickThree());
	}

	/** The order answered 401 (auth refused) takes down the "submitting" dialog. */
	static void refusedOrderClosesTheProgressDialog(Activity a) {
		// Set before the press, so the very first order request is the refused one.
		LotteryBackend.startShared().refuse("fblottery/request/start");
		press(a, a.findViewById(R.id.football_payment_inner));
		// Right after the press the latest dialog is the progress dialog, recognised by its
		// myprogressdailog_tv view.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertNotNull(progress.findViewById(R.id.myprogressdailog_tv));
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return !progress.isShowing();
			}
		}, 10000));
	}

	/** The toast shown a second after the order's answer arrives. */
	static String successToast() {
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// Each poll moves the main looper's clock on by one second, so a toast posted with
				// a delay comes due; without advancing the clock a delayed post never runs.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return ShadowToast.getLatestToast() != null;
			}
		}, 10000));
		return lastToast();
	}

	@Test
	public void payLoggedOutOpensUserCenter() {
		// Without login the app holds no uid, so pay leads to UserCenterAcivity instead of sending
		// an order.
		FootballActivity a = pickThree();
		press(a, a.findViewById(R.id.football_payment_inner));
		assertEquals(UserCenterAcivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuOneOpensSportVideo() {
		FootballActivity a = launch(FootballActivity.class, 0);
		// MENU opens the screen's popup menu, found as the application's latest PopupWindow.
		key(a, KeyEvent.KEYCODE_MENU);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// The button lives in the popup's window, so press sends the key to that window's root.
		press(a, menu.getContentView().findViewById(R.id.bt_menu_1));
		assertEquals(SportVideoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void singlePoolBarFollowsPicksAndClear() {
		singlePoolBarFollowsPicksAndClear(FootballActivity.class);
	}

	/** One pick and its un-pick on the single-pool tab (TYPE 2) leave a zero bar; 清空 writes 单关. */
	static void singlePoolBarFollowsPicksAndClear(Class<? extends Activity> type) {
		Activity a = launch(type, 2);
		// TYPE 2 is the single-pool tab, whose label starts at 单关.
		assertEquals("单关", text(a, R.id.betting_more_bt_inner));
		press(a, row(a, 0).findViewById(R.id.host));
		assertEquals("1注 x 1倍 = 2U乐豆", text(a, R.id.fb_betting_money));
		// Pressing the same option again removes the pick, which brings the bar back to zero bets.
		press(a, row(a, 0).findViewById(R.id.host));
		assertEquals("0注 x 1倍 = 0U乐豆", text(a, R.id.fb_betting_money));
		assertEquals("最高理论奖金：0.00U乐豆", text(a, R.id.max_prize));
		press(a, a.findViewById(R.id.football_clear_inner));
		assertEquals("单关", text(a, R.id.betting_more_bt_inner));
	}

	// ---------------------------------------------------------------- helpers

	/** 胜 in 周一001, 平 in 周一002, 负 in 周一003 on the 胜平负 tab. */
	private static FootballActivity pickThree() {
		FootballActivity a = launch(FootballActivity.class, 0);
		// host picks 胜, vs picks 平 and visit picks 负.
		press(a, row(a, 0).findViewById(R.id.host));
		press(a, row(a, 1).findViewById(R.id.vs));
		press(a, row(a, 2).findViewById(R.id.visit));
		return a;
	}

	/** Opens the screen on the TYPE tab and waits for its match list. */
	static <T extends Activity> T launch(Class<T> type, int tab) {
		// The TYPE extra selects the tab; setup() runs through resume, so the match request
		// starts.
		final T a = Robolectric.buildActivity(type, new Intent().putExtra("TYPE", tab)).setup().get();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// Waits for laid-out rows rather than just an adapter, because row() reads
				// children.
				return list(a).getChildCount() > 0;
			}
		}, 10000));
		return a;
	}

	/** The match list of the one tab opened. */
	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.athletics_content);
	}

	static View row(Activity a, int i) {
		// A child index, so it is only valid for rows currently laid out on screen.
		return list(a).getChildAt(i);
	}

	/** Focus on the view, then OK on the remote (to its window: the activity's or a popup's). */
	static void press(Activity a, View v) {
		// requestFocus must succeed, so a view that cannot take focus fails here instead of the
		// key landing elsewhere.
		assertTrue(v.requestFocus());
		View root = v.getRootView();
		// Views in the activity window get the key through the Activity so its own key handling
		// runs; views in a popup get it on the popup's root, since the activity does not receive
		// that window's keys.
		if (root == a.getWindow().getDecorView()) {
			key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		} else {
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// Idling after down and up lets the work the keys posted run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks an item of the grid in the latest popup window. */
	static void chooseInPopup(int gridId, int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(gridId);
		// Idling first lets the grid lay out its cells; before that, getChildAt would give null.
		shadowOf(Looper.getMainLooper()).idle();
		View cell = grid.getChildAt(position);
		assertNotNull(cell);
		// Passes the position as the id too, so the grid's item click listener runs as for a real
		// choice.
		grid.performItemClick(cell, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String lastToast() {
		// Needs a toast to exist; when none has been shown, getLatestToast gives null and this
		// call fails.
		return text(ShadowToast.getLatestToast().getView(), R.id.tv_smtv_toast);
	}

	/** Signs the seeded account in at the stand-in and hands its uid/ck to the app. */
	static JSONObject login() throws Exception {
		// The seeded account with a fixed hashed password; the uid and ck from "list" are copied
		// into MyApplication so the app sees a signed-in user.
		JSONObject user = get("user/login?uname=13800138000&pwd=e10adc3949ba59abbe56e057f20f883e").getJSONObject("list");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUid(user.getString("uid"));
		app.setCk(user.getString("ck"));
		return user;
	}

	/** A GET to the stand-in (through the proxy the tests run with). */
	static JSONObject get(String path) {
		try {
			// Checked exceptions are wrapped in a RuntimeException so the helper can run inside
			// Condition.met(), which declares none; the body is decoded as UTF-8 for the Chinese
			// fields.
			InputStream in = new URL(API + path).openStream();
			try {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} finally {
				// Closes the stream even when parsing the body fails.
				in.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
