/*
 * Read-only holder that Gson fills by field name from the answer JSON; it has no setters.
 */
package com.nornedex.tv.lotteryticket.football.bean;

import com.google.gson.annotations.Expose;

/**
 * Football odds answer: code 200 with the day groups in list.
 */
public class FMatchList {

	@Expose
	private int code;
	/**
	 * One FMatchGroup object, not an array.
	 */
	@Expose
	private FMatchGroup list;

	public int getCode() {
		return code;
	}

	public FMatchGroup getList() {
		return list;
	}
}
