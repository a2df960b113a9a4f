/*
 * Read-only handicap odds of one basketball match: h, a, the line and a status, all kept as
 * strings.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

/**
 * 让分胜负 odds; fixedodds is the handicap line ("-5.5").
 */
public class Hdc {

	@Expose
	private String h;
	@Expose
	private String a;
	@Expose
	private String fixedodds;
	@Expose
	private String status;

	public String getH() {
		return h;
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
