/*
 * Same shape as Had plus the handicap field; Gson fills it by field name, and every value, the
 * handicap's sign included, stays a string as sent.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

/**
 * 让球胜平负 odds; fixedodds is the handicap ("-1", "+1").
 */
public class Hhad {

	@Expose
	private String h;
	@Expose
	private String d;
	@Expose
	private String a;
	@Expose
	private String fixedodds;
	@Expose
	private String status;

	public String getH() {
		return h;
	}

	public String getD() {
		return d;
	}

	public String getA() {
		return a;
	}

	public String getFixedodds() {
		return fixedodds;
	}

	public String getStatus() {
		return status;
	}
}
