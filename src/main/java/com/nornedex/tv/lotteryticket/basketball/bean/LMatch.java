/*
 * Read-only record of one basketball match as parsed: its mid, num, teams, selltime, full and
 * short league names, and two odds objects. Gson leaves a field null when its key is missing, so
 * check mnl and hdc for null before use.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

/**
 * One basketball match with its 胜负 (mnl) and 让分胜负 (hdc) odds.
 */
public class LMatch {

	@Expose
	private String mid;
	@Expose
	private String num;// 周二301
	@Expose
	private String home;
	@Expose
	private String away;
	@Expose
	private String selltime;
	@Expose
	private String league;
	@Expose
	private String leagueShort;
	@Expose
	private Mnl mnl;
	@Expose
	private Hdc hdc;

	public String getMid() {
		return mid;
	}

	public String getNum() {
		return num;
	}

	public String getHome() {
		return home;
	}

	public String getAway() {
		return away;
	}

	public String getSelltime() {
		return selltime;
	}

	public String getLeague() {
		return league;
	}

	public String getLeagueShort() {
		return leagueShort;
	}

	public Mnl getMnl() {
		return mnl;
	}

	public Hdc getHdc() {
		return hdc;
	}
}
