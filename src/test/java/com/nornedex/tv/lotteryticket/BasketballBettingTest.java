/*
 * Checks the basketball betting screen by reusing FootballBettingTest's static helpers. launch
 * opens BasketballActivity on a TYPE tab and waits for its match list, press focuses a view and
 * sends OK, and get and login talk to the shared LotteryBackend. The backend is reset before each
 * test, so the seeded matches, odds and 1000 balance hold in every test. pickTwo makes the
 * two-match selection that most tests start from, and two checks are delegated whole to the
 * football class.
 */
package com.nornedex.tv.lotteryticket;

import android.content.Intent;
import android.widget.ListView;

import com.nornedex.tv.lotteryticket.adapter.BasketballMatchAdapter;
import com.nornedex.tv.lotteryticket.game.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.LotteryBackend;

import static com.nornedex.tv.lotteryticket.FootballBettingTest.chooseInPopup;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.get;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.lastToast;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.launch;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.list;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.login;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.press;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.row;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.successToast;
import static com.nornedex.tv.lotteryticket.FootballBettingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** #7 竞彩 basketball betting: BasketballActivity, BasketballFragment and the stand-in's odds and order. */
@RunWith(RobolectricTestRunner.class)
public class BasketballBettingTest {

	@BeforeClass
	public static void startBackend() {
		// Only starts the server; the reset in resetBackend gives each test its seeded state.
		LotteryBackend.startShared();
	}

	@Before
	public void resetBackend() {
		LotteryBackend.startShared().reset();
	}

	@Test
	public void moneylineListShowsAwayLeftHomeRight() {
		BasketballActivity a = launch(BasketballActivity.class, 0);
		assertEquals(7, list(a).getAdapter().getCount());
		assertEquals("金州勇士", text(row(a, 0), R.id.host_name));
		assertEquals("2.30", text(row(a, 0), R.id.win_odds));
		assertEquals("洛杉矶湖人[主]", text(row(a, 0), R.id.visit_name));
		assertEquals("1.50", text(row(a, 0), R.id.visit_odds));
		assertEquals("美国职业篮球联赛", text(row(a, 0), R.id.match_name));
	}

	@Test
	public void awayAndHomePicksShowTwoChuanOne() {
		BasketballActivity a = pickTwo();
		assertEquals("2串1", text(a, R.id.betting_more_bt_inner));
		assertEquals("1注 x 1倍 = 2U乐豆", text(a, R.id.fb_betting_money));
		assertEquals("最高理论奖金：5.89U乐豆", text(a, R.id.max_prize)); // 2.30*1.28*2
	}

	@Test
	public void chosenChuanSurvivesPicks() {
		BasketballActivity a = pickTwo();
		// A third match lifts the automatic pass type from 2串1 to 3串1.
		press(a, row(a, 2).findViewById(R.id.host));
		assertEquals("3串1", text(a, R.id.betting_more_bt_inner));
		press(a, a.findViewById(R.id.betting_more_bt_inner));
		chooseInPopup(R.id.additional_betting, 0); // + 2串1
		chooseInPopup(R.id.additional_betting, 1); // - 3串1
		press(a, row(a, 0).findViewById(R.id.visit)); // both sides of 周一301: counts 2,1,1
		// With 2 options on 周一301 and one each on the other two matches, 2串1 gives 2×1 + 2×1 + 1×1
		// = 5 bets, which is 10 at 2 each; the chosen type stays rather than switching back.
		assertEquals("2串1", text(a, R.id.betting_more_bt_inner));
		assertEquals("5注 x 1倍 = 10U乐豆", text(a, R.id.fb_betting_money));
	}

	@Test
	public void handicapTabRefusesNonSellingMatch() {
		BasketballActivity a = launch(BasketballActivity.class, 1);
		press(a, row(a, 6).findViewById(R.id.host)); // 周二303: mnl selling, hdc stopped
		assertEquals("该场次没有赔率投注!", lastToast());
		// The refused pick leaves the adapter with no selection.
		assertEquals(0, ((BasketballMatchAdapter) list(a).getAdapter()).getCurrentSelectedCount());
	}

	@Test
	public void paySendsTheBasketballOrder() throws Exception {
		JSONObject user = login();
		BasketballActivity a = pickTwo();
		press(a, a.findViewById(R.id.football_payment_inner));
		// Waiting for the success toast first means the order's answer has arrived before the
		// order list is queried.
		assertEquals("投注成功", successToast());
		String uid = user.getString("uid");
		JSONObject order = get("sportLottery/mylottery?uid=" + uid).getJSONArray("list").getJSONObject(0);
		assertEquals("篮球胜负 2串1", order.getString("type"));
		assertEquals("2", order.getString("money"));
		// 1000 minus the stake of 2.
		assertEquals(998, get("base/request/accountStat?user_id=" + uid + "&ck=" + user.getString("ck"))
				.getJSONObject("stat").getInt("balance"));
	}

	@Test
	public void shortBalanceOpensAccountCentre() throws Exception {
		JSONObject user = login();
		get("activityExchange/request/pay?user_id=" + user.getString("uid") + "&ck=" + user.getString("ck")
				+ "&item_money=999&item_name=x"); // balance 1
		// With 1 left and an order costing 2, payment is refused and the account centre opens
		// instead.
		final BasketballActivity a = pickTwo();
		press(a, a.findViewById(R.id.football_payment_inner));
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
			public boolean met() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AcoountCenterActivity.class.getName(), next.getComponent().getClassName());
		// The extras are read under the keys isfrom and moneny as they stand; moneny holds the
		// stake of 2.
		assertEquals(1, next.getIntExtra("isfrom", 0));
		assertEquals(2, next.getIntExtra("moneny", 0));
		assertTrue(lastToast().startsWith("U乐豆余额不足"));
	}

	@Test
	public void refusedOrderClosesTheProgressDialog() throws Exception {
		login();
		// Runs the football check on this screen: a refused order must close the progress dialog.
		FootballBettingTest.refusedOrderClosesTheProgressDialog(pickTwo());
	}

	@Test
	public void singlePoolBarFollowsPicksAndClear() {
		FootballBettingTest.singlePoolBarFollowsPicksAndClear(BasketballActivity.class);
	}

	/** Away (金州勇士) in 周一301 and home (波士顿凯尔特人) in 周一302 on the 胜负 tab. */
	private static BasketballActivity pickTwo() {
		// The host cell of row 0 picks the away team, since the host side shows the away team
		// here.
		BasketballActivity a = launch(BasketballActivity.class, 0);
		press(a, row(a, 0).findViewById(R.id.host));
		press(a, row(a, 1).findViewById(R.id.visit));
		assertEquals(2, ((ListView) a.findViewById(R.id.football_selected_list)).getAdapter().getCount());
		return a;
	}
}
