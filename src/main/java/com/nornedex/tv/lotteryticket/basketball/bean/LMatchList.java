/*
 * Top level of the basketball odds answer; check code before reading list, which Gson leaves null
 * when the key is missing.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

/**
 * Basketball odds answer: code 200 with the day groups in list.
 */
public class LMatchList {

	@Expose
	private int code;
	@Expose
	private LMatchGroup list;

	public int getCode() {
		return code;
	}

	public LMatchGroup getList() {
		return list;
	}
}
