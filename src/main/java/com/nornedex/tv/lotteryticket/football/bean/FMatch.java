/*
 * Read-only football match as parsed: ids, teams, times and league from the answer, plus the two
 * odds objects, which Gson leaves null when their keys are missing, so check them before use.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

/**
 * One football match with its 胜平负 (had) and 让球胜平负 (hhad) odds.
 */
public class FMatch {

	@Expose
	private String mid;
	@Expose
	private String num;// 周一001
	@Expose
	private String home;
	@Expose
	private String away;
	@Expose
	private String selltime;
	@Expose
	private String leagueShort;
	@Expose
	private Had had;
	@Expose
	private Hhad hhad;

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

	public String getLeagueShort() {
		return leagueShort;
	}

	public Had getHad() {
		return had;
	}

	public Hhad getHhad() {
		return hhad;
	}
}
