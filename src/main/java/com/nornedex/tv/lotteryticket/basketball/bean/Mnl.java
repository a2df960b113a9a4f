/*
 * Read-only h, a and status strings of one match's market, with getters only.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

/**
 * 胜负 odds. status "Selling" means open for betting.
 */
public class Mnl {

	@Expose
	private String h;
	@Expose
	private String a;
	@Expose
	private String status;

	public String getH() {
		return h;
	}

	public String getA() {
		return a;
	}

	public String getStatus() {
		return status;
	}
}
