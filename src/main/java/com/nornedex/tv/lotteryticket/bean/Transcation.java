/*
 * Read-only recharge record; money, time and status are kept as strings, so any formatting or
 * arithmetic is left to the caller.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * One recharge record. type 3 is WeChat (Constant.PAY_WX), anything else Alipay.
 */
public class Transcation {
	private int type;
	private String money;
	private String time;
	private String status;
	private String describe;

	public int getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}

	public String getDescribe() {
		return describe;
	}
}
