/*
 * Drives the account screen (AcoountCenterActivity) under Robolectric against the shared
 * LotteryBackend, checking bean totals, the income, expense and combined log tabs, the once-a-day
 * sign-in dialog and the task list. Each test first signs in over HTTP and hands the returned uid
 * and ck to MyApplication. It may then change server state with direct requests before open()
 * builds the screen. open() stores the controller in a field that closeScreen tears down, so every
 * test must call open(). Polling helpers wait up to ten seconds for the screen's asynchronous
 * answers rather than asserting at once.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornedex.tv.lotteryticket.application.MyApplication;
import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.Constant;
import com.nornedex.tv.lotteryticket.utils.Md5Encoder;

import org.json.JSONObject;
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

import backend.LotteryBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #13: the account centre (我的账户): U乐豆 totals, income and expense logs, daily sign-in and tasks. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {
	private static final String MOBILE = "13800138000";
	/**
	 * Shared by the whole class and reset before each test, so every test starts from the seeded
	 * account with a balance of 1000.
	 */
	private static LotteryBackend backend;
	/**
	 * Set only by open(); closeScreen dereferences it, so a test that never opens the screen fails
	 * there with a NullPointerException.
	 */
	private ActivityController<AcoountCenterActivity> screen;
	private String uid, ck;

	@BeforeClass
	public static void startBackend() {
		backend = LotteryBackend.startShared();
	}

	@Before
	public void signedIn() throws Exception {
		// The reset comes before the login, so logs, sign-ins and balance changes left by earlier
		// tests are gone.
		backend.reset();
		// The password is hashed with Md5Encoder before it is sent, and Constant.mParams appends
		// the remaining query parameters; the "list" object carries the uid and ck that every
		// later request uses.
		JSONObject list = get(Constant.USER_HEAD_URL + "login?uname=" + MOBILE + "&pwd=" + Md5Encoder.encode("123456")
				+ "&" + Constant.mParams).getJSONObject("list");
		uid = list.getString("uid");
		ck = list.getString("ck");
		app().setUid(uid);
		app().setCk(ck);
		// greetsAndShowsTotals expects the masked form of this stored username in the greeting, so
		// it must be written before the screen opens.
		app().getSharedPreferences("nornedex", Context.MODE_PRIVATE).edit().putString("username", MOBILE).commit();
	}

	@After
	public void closeScreen() {
		// Takes the activity started by setup() in open() through pause, stop and destroy.
		screen.pause().stop().destroy();
	}

	@Test
	public void greetsAndShowsTotals() {
		AcoountCenterActivity a = open();
		// The balance line shows one decimal place ("1000.0"), while the spent and gained figures
		// on the message line are whole numbers.
		assertTrue(waitText(a, R.id.tv_user_from, "欢迎您!来自北京的用户138****8000"));
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：1000.0"));
		// Read without waiting: the balance having arrived above is taken as the sign that the
		// totals line is filled too.
		assertEquals("总U乐豆：1000.0 消耗U乐豆：0 获得U乐豆：1000 中奖U乐豆：0", text(a, R.id.message));
	}

	@Test
	public void tabsListTheirLogRows() throws Exception {
		// the exchange page spends 300
		get(Constant.ACCOUNTCENTER_EXC_INFO + "?user_id=" + uid + "&ck=" + ck + "&item_name=T%E6%81%A4&item_money=300");
		// Opened after the exchange, so the first load already includes the 300 debit; on 全部 the
		// rows run newest first.
		AcoountCenterActivity a = open();
		// Each tab filters the same log: 收入 keeps only gains, 支出 only spends, and 全部 keeps both.
		focusTab(a, R.id.rb_shouru_order, "[注册奖励 +1000]");
		focusTab(a, R.id.rb_zhichu_order, "[兑换T恤 -300]");
		focusTab(a, R.id.rb_all_order, "[兑换T恤 -300, 注册奖励 +1000]");
	}

	@Test
	public void signInCreditsOncePerDay() {
		AcoountCenterActivity a = open();
		// Waiting for the balance first makes sure the initial load has finished before the tab
		// changes.
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：1000.0"));
		focusTab(a, R.id.rb_shouru_order, "[注册奖励 +1000]");
		a.findViewById(R.id.go_sign_in).performClick();
		// The dialog is read only after the toast, so the sign-in answer has already been handled.
		assertTrue(waitToast("签到成功"));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("成功领取10U乐豆", text(dialog, R.id.tv_today_jb));
		assertEquals("亲！明天你可领取15U乐豆", text(dialog, R.id.tv_tomorrow_jb));
		assertEquals("您已经连续领取1天", text(dialog, R.id.tv_last_day));
		// 1000 plus the 10 from signing in gives 1010.0.
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：1010.0"));
		// the checked 全部 tab shows its rows
		assertTrue(((android.widget.RadioButton) a.findViewById(R.id.rb_all_order)).isChecked());
		// The new 每日签到 +10 row sits above the registration reward.
		assertTrue(waitRows(a, "[每日签到 +10, 注册奖励 +1000]"));

		// A second sign-in on the same day is refused with a toast and leaves the balance at
		// 1010.0.
		a.findViewById(R.id.go_sign_in).performClick();
		assertTrue(waitToast("今天已经签到过了，明天再来吧"));
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：1010.0"));
	}

	@Test
	public void tasksClaimAndOpenTheirGame() throws Exception {
		// an 11选5 任选五 order finishes task 1015
		String issue = get(Constant.LOTTO_11_5_URL).getJSONObject("list").getString("issue");
		// A one-issue, single-multiple order of five numbers costs 2, so the screen opened below
		// shows 1000 - 2 = 998.0.
		assertEquals(200, get(Constant.ORDER_LOTTO_11_5_URL + "uid=" + uid + "&ck=" + ck + "&issue=" + issue
				+ "&subtype=C5&multiple=1&issues=1&money=2&c=01-02-03-04-05").getInt("code"));
		AcoountCenterActivity a = open();
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：998.0"));
		a.findViewById(R.id.go_jobs).performClick();
		// The task list sits in the latest dialog and fills asynchronously, so the wait checks
		// both that an adapter is set and that five rows are laid out.
		final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.everyday_mession_list);
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return list.getAdapter() != null && list.getChildCount() == 5;
			}
		}, 10000));
		// Row 4 is the finished 任选五 task; claiming it turns its button to 已领取 and adds 10, giving
		// 998 + 10 = 1008.0.
		assertEquals("投注一次11选5任选五", text(list.getChildAt(4), R.id.everydayname_item));
		assertEquals("领取", text(list.getChildAt(4), R.id.everydaybutton_item));
		list.getChildAt(4).findViewById(R.id.everydaybutton_item).performClick();
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return text(list.getChildAt(4), R.id.everydaybutton_item).equals("已领取");
			}
		}, 10000));
		assertTrue(waitText(a, R.id.tv_user_ub, "U乐豆：1008.0"));

		// An unfinished task's button opens its game instead: row 0 starts FootballActivity on tab
		// 0.
		assertEquals("未做任务", text(list.getChildAt(0), R.id.everydaybutton_item));
		list.getChildAt(0).findViewById(R.id.everydaybutton_item).performClick();
		Intent game = shadowOf(a).getNextStartedActivity();
		assertEquals(FootballActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(0, game.getIntExtra("TYPE", -1));
		// a task with no game screen starts nothing
		a.goAllMession(1009);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	// ---------------------------------------------------------------- helpers

	private AcoountCenterActivity open() {
		// setup() runs the activity through create, start, resume and visible.
		screen = Robolectric.buildActivity(AcoountCenterActivity.class).setup();
		final AcoountCenterActivity a = screen.get();
		// the first focused tab (支出) has answered before a test moves on
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// The two views cover the two outcomes of that first load: rows, or the empty
				// view.
				return ((ListView) a.findViewById(R.id.mylottery_list)).getAdapter() != null
						|| a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		return a;
	}

	private static MyApplication app() {
		// The cast fails with ClassCastException unless the configured application class is
		// MyApplication.
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** A request to the stand-in as another part of the app (or the phone) would send it. */
	private static JSONObject get(String url) throws Exception {
		// Takes a full URL built from Constant rather than a path; the body is decoded as UTF-8 so
		// the Chinese fields survive.
		InputStream in = new URL(url).openStream();
		String body = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(body);
	}

	/** Focuses a tab as the remote does and waits for the list to show the expected rows. */
	private static void focusTab(AcoountCenterActivity a, int tab, String expected) {
		// Focus alone must check the RadioButton; the test asserts that moving focus, not a click,
		// selects the tab.
		a.findViewById(tab).requestFocus();
		assertTrue(((android.widget.RadioButton) a.findViewById(tab)).isChecked());
		assertTrue(waitRows(a, expected));
	}

	/** Waits for the rows the list shows, each as "way +win" / "way -lose". */
	private static boolean waitRows(final AcoountCenterActivity a, final String expected) {
		final ListView list = (ListView) a.findViewById(R.id.mylottery_list);
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				// Each row is written as way, a space, then the win and lose texts with nothing
				// between, so one of the two is expected to be empty; for example way 注册奖励, win
				// +1000 and an empty lose give "注册奖励 +1000".
				StringBuilder sb = new StringBuilder("[");
				// A hidden list contributes no rows, so its string is "[]".
				for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
					View row = list.getChildAt(i);
					sb.append(i > 0 ? ", " : "").append(text(row, R.id.user_all_way_item)).append(" ")
							.append(text(row, R.id.user_all_win_item)).append(text(row, R.id.user_all_lose_item));
				}
				return sb.append("]").toString().equals(expected);
			}
		}, 10000);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(AcoountCenterActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean waitText(final AcoountCenterActivity parent, final int id, final String expected) {
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return text(parent, id).equals(expected);
			}
		}, 10000);
	}

	private static boolean waitToast(final String expected) {
		return TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				android.widget.Toast t = ShadowToast.getLatestToast();
				// The null check covers the moments before any toast exists; the text comes from
				// tv_smtv_toast inside the toast's custom view.
				return t != null && expected.equals(((TextView) t.getView().findViewById(R.id.tv_smtv_toast)).getText().toString());
			}
		}, 10000);
	}
}
