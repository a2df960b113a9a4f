/*
 * Counts and prices lottery bets for the betting screens. c passes its arguments to
 * CountMoney.getZHNumber in that method's (k, n) order. getRandomNumber draws machine picks from
 * one shared Random. calculateMoney folds each selected match's best odds into running sums of
 * products. All methods are static, and the Random is the only state they keep.
 */
package com.nornedex.lotteryticket.help;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Random;

import com.nornedex.lotteryticket.help.CountMoney.ItemStatus;

/**
 * Bet maths of the lottery screens: combinations for the 11选5 plays, machine picks, and the top
 * theoretical prize of a 竞彩 N串1 parlay.
 */
public class CalculatorUtils {

	/**
	 * Shared by all callers; java.util.Random is thread-safe, so concurrent picks only contend for
	 * it.
	 */
	private static Random random = new Random();

	/**
	 * 组合数 C(n,k)：从n个号码中选k个。例如 c(7,5) = 21。
	 */
	public static int c(int n, int k) {
		return (int) CountMoney.getZHNumber(k, n);
	}

	/**
	 * 机选：min到max之间的随机整数，两端都包括。
	 */
	public static int getRandomNumber(int min, int max) {
		// max must be at least min, since nextInt throws IllegalArgumentException for a bound of 0
		// or less; for 1..11 the bound is 11 and the offset 0..10.
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * 过关最高理论奖金（每注1倍、每注奖金按赔率乘积计）。
	 * Only one result of a match can come true, so at best each match's highest selected odds
	 * wins, and then every chuan-match combination of those picks wins. The sum over those
	 * combinations of the odds products is returned (0 with fewer than chuan matches). Example:
	 * highest odds 3.20, 1.85 and 4.00 give 26.12 for 2串1 and 23.68 for 3串1.
	 */
	public static double calculateMoney(LinkedHashMap<String, ItemStatus> selectedMatches, int chuan) {
		// sums[j] is the sum of the products of j matches' highest odds, over the matches so far.
		double[] sums = new double[chuan + 1];
		// The empty product is 1, so the first match adds its odds straight into sums[1].
		sums[0] = 1;
		Iterator<Entry<String, ItemStatus>> itemItera = selectedMatches.entrySet().iterator();
		while (itemItera.hasNext()) {
			ItemStatus item = itemItera.next().getValue();
			// Stays 0 when no flag is set, and such a match then adds nothing to any sum.
			double most = 0;
			// Basketball items have two odds but three flags.
			for (int i = 0; i < item.value.length && i < item.spArray.length; i++) {
				if (item.value[i] == 1) {
					double sp = Double.parseDouble(item.spArray[i]);
					if (sp > most) {
						most = sp;
					}
				}
			}
			// Counting j downwards makes each update read sums[j - 1] from before this match, so
			// no match enters one product twice. Trace for 3.20 then 1.85 with chuan 2: sums goes
			// from [1, 0, 0] to [1, 3.20, 0] to [1, 5.05, 5.92].
			for (int j = chuan; j > 0; j--) {
				sums[j] += sums[j - 1] * most;
			}
		}
		return sums[chuan];
	}
}
