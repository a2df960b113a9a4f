/*
 * Tests the betting arithmetic in CountMoney and CalculatorUtils with hand-built selections. match
 * turns a pick string into value flags and a count, selected keys the matches by position in an
 * insertion-ordered map, and abc gives a three-match football selection that several tests reuse.
 * The comments beside the assertions show the hand sums they check.
 */
package com.nornedex.lotteryticket.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;

/**
 * The betting rules, called as the lottery fragments call them. Expected values are worked out
 * by hand from the rules. Robolectric only because CountMoney logs with android.util.Log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BettingRulesTest {

	/** 大乐透 cost of one multiple for one issue, as LottoFragment:471-472 works it out. */
	private static int dlt(int reds, int blues, int price) {
		// Multiplies the ways to pick 5 reds by the ways to pick 2 blues: 6 reds and 3 blues give
		// 6 · 3 = 18 bets, which is 36 at price 2.
		return (int) CountMoney.getZHNumber(5, reds) * (int) CountMoney.getZHNumber(2, blues) * price;
	}

	/** A match as the adapters store it: picks "101" sets value[0] and value[2]; count = picks. */
	private static ItemStatus match(String picks, String... sp) {
		ItemStatus item = new ItemStatus();
		for (int i = 0; i < picks.length(); i++) {
			if (picks.charAt(i) == '1') {
				// The value index follows the character's position in picks, and count is the
				// number of '1's, so "101" gives count 2.
				item.value[i] = 1;
				item.count++;
			}
		}
		item.spArray = sp;
		return item;
	}

	private static LinkedHashMap<String, ItemStatus> selected(ItemStatus... items) {
		// The keys "mid0", "mid1" and so on are distinct, so no match overwrites another, and the
		// map keeps the order they were given.
		LinkedHashMap<String, ItemStatus> map = new LinkedHashMap<String, ItemStatus>();
		for (int i = 0; i < items.length; i++) {
			map.put("mid" + i, items[i]);
		}
		return map;
	}

	/** Football A: 胜+平 (best 3.20), B: 负 (1.85), C: 胜+负 (best 4.00); unpicked odds are higher. */
	private static LinkedHashMap<String, ItemStatus> abc() {
		return selected(match("110", "2.10", "3.20", "5.00"), match("001", "1.30", "2.90", "1.85"),
				match("101", "1.50", "9.00", "4.00"));
	}

	@Test
	public void dltBetsAreFiveRedsTimesTwoBluesAtTwoOrThreePerBet() {
		// 5 reds and 2 blues make exactly one bet, so the cost is the price.
		assertEquals(2, dlt(5, 2, 2));
		assertEquals(3, dlt(5, 2, 3)); // 追加
		assertEquals(36, dlt(6, 3, 2)); // 6·3 bets
		assertEquals(54, dlt(6, 3, 3));
		assertEquals(42, dlt(7, 2, 2)); // 21 bets
		assertEquals(1584, dlt(12, 2, 2)); // 792 bets
		assertEquals(2574, dlt(13, 2, 2)); // 1287 bets: over the 2000 cap, so a 13th red is refused
		// C(35,5) = 324632 and C(12,2) = 66, so the product, 42851424, still fits in an int.
		assertEquals(324632L * 66 * 2, dlt(35, 12, 2)); // every ball
		// Fewer than 5 reds gives no combination, so 0.
		assertEquals(0, dlt(4, 2, 2)); // not a bet yet
		assertEquals(0, dlt(5, 1, 2));
	}

	@Test
	public void elevenChooseFivePlaysCountCombinationsOfTheGrid() {
		assertEquals(1, CalculatorUtils.c(2, 2)); // 任选二 / 前二组选
		assertEquals(55, CalculatorUtils.c(11, 2));
		assertEquals(4, CalculatorUtils.c(4, 3)); // 任选三 / 前三组选
		assertEquals(165, CalculatorUtils.c(11, 3));
		assertEquals(330, CalculatorUtils.c(11, 4)); // 任选四
		assertEquals(21, CalculatorUtils.c(7, 5)); // 任选五
		assertEquals(462, CalculatorUtils.c(11, 5));
		assertEquals(462, CalculatorUtils.c(11, 6)); // 任选六
		assertEquals(8, CalculatorUtils.c(8, 7)); // 任选七
		assertEquals(9, CalculatorUtils.c(9, 8)); // 任选八
		assertEquals(165, CalculatorUtils.c(11, 8));
	}

	@Test
	public void machinePickDrawsEveryBallOfTheRangeAndNothingElse() {
		boolean first = false, last = false;
		// With 2000 draws, the chance that 1 or 11 never appears is about 2 · (10/11)^2000, around
		// e^-190.
		for (int i = 0; i < 2000; i++) {
			int ball = CalculatorUtils.getRandomNumber(1, 11);
			assertTrue(ball >= 1 && ball <= 11);
			first |= ball == 1;
			last |= ball == 11;
		}
		// Both ends turning up shows that getRandomNumber's range is inclusive.
		assertTrue(first && last);
	}

	@Test
	public void parlayBetsAreEveryNMatchCombinationOfPicks() {
		LinkedHashMap<String, ItemStatus> abc = abc();
		assertEquals(8, CountMoney.getJingcaiChuanxuanCount(abc, 2)); // 2·1 + 2·2 + 1·2
		assertEquals(4, CountMoney.getJingcaiChuanxuanCount(abc, 3)); // 2·1·2
		assertEquals(0, CountMoney.getJingcaiChuanxuanCount(abc, 4)); // too few matches
		assertEquals(0, CountMoney.getJingcaiChuanxuanCount(selected(), 2));
		// 4 bets × 5 multiples × 2 per bet = 40.
		assertEquals(40, CountMoney.getJingcaiChuanxuanCount(abc, 3) * 5 * 2); // stake at 5倍
		// picks 1,2,3,1: 2串1 = 2+3+1+6+2+3, 3串1 = 6+2+3+6, 4串1 = 6
		LinkedHashMap<String, ItemStatus> four = selected(match("100", "1", "1", "1"),
				match("011", "1", "1", "1"), match("111", "1", "1", "1"), match("010", "1", "1", "1"));
		assertEquals(17, CountMoney.getJingcaiChuanxuanCount(four, 2));
		assertEquals(17, CountMoney.getJingcaiChuanxuanCount(four, 3));
		assertEquals(6, CountMoney.getJingcaiChuanxuanCount(four, 4));
	}

	@Test
	public void parlayTopPrizeSumsTheBestPicksOverEveryCombination() {
		LinkedHashMap<String, ItemStatus> abc = abc();
		assertEquals(26.12, CalculatorUtils.calculateMoney(abc, 2), 1e-9); // 3.2·1.85 + 3.2·4 + 1.85·4
		assertEquals(23.68, CalculatorUtils.calculateMoney(abc, 3), 1e-9); // 3.2·1.85·4
		// A 4-match parlay needs 4 matches and abc has 3, so the prize is 0.
		assertEquals(0, CalculatorUtils.calculateMoney(abc, 4), 1e-9);
		// basketball: two odds, three flags; X best 2.05, Y picks the visit side only
		LinkedHashMap<String, ItemStatus> xy = selected(match("11", "1.70", "2.05"), match("01", "1.40", "2.60"));
		assertEquals(2, CountMoney.getJingcaiChuanxuanCount(xy, 2));
		// Both bets lie in the one two-match combination, and only one of X's results can come
		// true, so the top prize is 2.05 · 2.60 = 5.33.
		assertEquals(5.33, CalculatorUtils.calculateMoney(xy, 2), 1e-9);
	}

	@Test
	public void singlePoolBetsEachPickAndPaysTheBestPickedOdds() {
		// Each pick is its own bet: 2 + 1 + 2 = 5.
		assertEquals(5, CountMoney.getjingcaidanguanCount(abc()));
		// 2 + 1 = 3 bets.
		assertEquals(3, CountMoney.getjingcaidanguanCount(
				selected(match("11", "1.70", "2.05"), match("01", "1.40", "2.60"))));
		// one match: only one result comes true, so the best picked odds, not the unpicked 5.00
		assertEquals(3.20, CountMoney.getjingcaidanguanMoney(selected(match("110", "2.10", "3.20", "5.00"))), 1e-9);
		// An empty selection pays 0.
		assertEquals(0, CountMoney.getjingcaidanguanMoney(selected()), 1e-9);
	}
}
