/*
 * Keeps the popups' option lists as constant arrays. getData copies one into a fresh ArrayList, so
 * a caller can change its list without touching the constants or other callers' lists.
 */
package com.nornedex.tv.lotteryticket.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Option lists of the betting popups.
 */
public class LottoUtils {

	// 0 投N倍. The first entry must be 1: clearing a slip selects entry 0 with the multiple 1.
	private static final String[] MULTIPLES = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
			"20", "50", "99" };
	// 1 追N期. The first entry must be 1, as for the multiples.
	private static final String[] ISSUES = { "1", "2", "3", "5", "10", "15", "20", "30", "50" };
	// 2 11选5 play names, exactly as Lotto11to5Fragment compares them. 任选五 (the default play) is
	// entry 3, which clearing a slip selects.
	private static final String[] PLAYS = { "任选二", "任选三", "任选四", "任选五", "任选六",
			"任选七", "任选八", "前一", "前二直选", "前二组选", "前三直选", "前三组选" };
	// 3 N注 of random tickets.
	private static final String[] RANDOMS = { "1", "2", "3", "5", "10" };

	/**
	 * type 0 multiples, 1 issues, 2 11选5 plays, 3 random ticket counts. A new list on each call.
	 */
	public static ArrayList<String> getData(int type) {
		// An unknown type gives an empty list rather than an exception, so a popup given a wrong
		// type shows no options.
		switch (type) {
		case 0:
			// Arrays.asList alone would be fixed-size and backed by the constant array; the copy
			// is neither.
			return new ArrayList<String>(Arrays.asList(MULTIPLES));
		case 1:
			return new ArrayList<String>(Arrays.asList(ISSUES));
		case 2:
			return new ArrayList<String>(Arrays.asList(PLAYS));
		case 3:
			return new ArrayList<String>(Arrays.asList(RANDOMS));
		default:
			return new ArrayList<String>();
		}
	}
}
