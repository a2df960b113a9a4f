/*
 * Read-only; here code is a String, not an int as in the news answers.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * Answer of the update query: code "0" with the update details in data.
 */
public class Update {
	private String code;
	private UpdateInfo data;

	public String getCode() {
		return code;
	}

	public UpdateInfo getData() {
		return data;
	}
}
