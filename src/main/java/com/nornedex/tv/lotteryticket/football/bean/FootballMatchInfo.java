/*
 * Read-only holder for one day's matches, filled by Gson from the JSON by field name.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one day.
 */
public class FootballMatchInfo {

	@Expose
	private String day;
	@Expose
	private String week;
	/**
	 * Taken from the answer as sent; nothing here checks it against matchs.size().
	 */
	@Expose
	private Integer size;
	/**
	 * Starts empty, so when the JSON has no matchs key Gson leaves this empty list instead of
	 * null.
	 */
	@Expose
	private List<FMatch> matchs = new ArrayList<FMatch>();

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}

	public Integer getSize() {
		return size;
	}

	public List<FMatch> getMatchs() {
		return matchs;
	}
}
