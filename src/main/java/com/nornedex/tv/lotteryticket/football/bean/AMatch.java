/*
 * Read-only result of one finished match: time, league text, team names, a result code and both
 * scores, all strings, so scores must be parsed before they are compared.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

/**
 * One finished match. result "1"/"2"/"3" is 胜/平/负 (football only).
 */
public class AMatch {

	@Expose
	private String gametime;
	@Expose
	private String leaguestr;
	@Expose
	private String homename;
	@Expose
	private String awayname;
	@Expose
	private String result;
	@Expose
	private String homescore;
	@Expose
	private String awayscore;

	public String getGametime() {
		return gametime;
	}

	public String getLeaguestr() {
		return leaguestr;
	}

	public String getHomename() {
		return homename;
	}

	public String getAwayname() {
		return awayname;
	}

	public String getResult() {
		return result;
	}

	public String getHomescore() {
		return homescore;
	}

	public String getAwayscore() {
		return awayscore;
	}
}
