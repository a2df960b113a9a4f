/*
 * Groups one day's basketball matches with the day and week labels and a size count; the @Expose
 * marks take effect only for a Gson built to exclude unmarked fields.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The matches of one day.
 */
public class BasketballMatchInfo {

	@Expose
	private String day;
	@Expose
	private String week;
	@Expose
	private Integer size;
	@Expose
	private List<LMatch> matchs = new ArrayList<LMatch>();

	public String getDay() {
		return day;
	}

	public String getWeek() {
		return week;
	}

	public Integer getSize() {
		return size;
	}

	public List<LMatch> getMatchs() {
		return matchs;
	}
}
