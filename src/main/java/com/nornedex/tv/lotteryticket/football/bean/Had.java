/*
 * Read-only holder that Gson fills by field name; the odds stay strings as sent, so they are
 * parsed before any arithmetic.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

/**
 * 胜平负 odds. status "Selling" means open for betting.
 */
public class Had {

	@Expose
	private String h;
	@Expose
	private String d;
	@Expose
	private String a;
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

	public String getStatus() {
		return status;
	}
}
