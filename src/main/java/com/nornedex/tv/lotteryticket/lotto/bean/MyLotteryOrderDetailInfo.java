/*
 * Read-only holder filled by field name; test code first, since list may be absent whenever code
 * is not 200.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

/**
 * Order detail answer: code 200 with the detail in list (an object), reason otherwise.
 */
public class MyLotteryOrderDetailInfo {
	private int code;
	private String reason;
	private MLottDetail list;

	public int getCode() {
		return code;
	}

	public String getReason() {
		return reason;
	}

	public MLottDetail getList() {
		return list;
	}
}
