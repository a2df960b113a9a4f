/*
 * Read-only wrapper whose data holds the page; check code before using data.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * News list page answer: code 0 on success.
 */
public class NewsList {
	private int code;
	private NewsInfo data;

	public int getCode() {
		return code;
	}

	public NewsInfo getData() {
		return data;
	}
}
