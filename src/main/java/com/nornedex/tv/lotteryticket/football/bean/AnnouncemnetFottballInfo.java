/*
 * Holds the finished matches of the answer in its order; the list starts empty rather than null.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Football / basketball results answer (match_list.php fbresult / bkresult).
 */
public class AnnouncemnetFottballInfo {

	@Expose
	private List<AMatch> result = new ArrayList<AMatch>();

	public List<AMatch> getResult() {
		return result;
	}
}
