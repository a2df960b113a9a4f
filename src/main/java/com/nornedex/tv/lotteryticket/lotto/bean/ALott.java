/*
 * Plain holder of one draw, filled by field name from the JSON; nums must be split on "-" and "+"
 * to get single balls.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

/**
 * One draw. nums: "01-02-03-04-05+06-07" (大乐透) or "01-02-03-04-05" (11选5).
 */
public class ALott {
	private String issue;// 期号
	private String endtime;// 开奖时间
	private String nums;// 开奖号码

	public String getIssue() {
		return issue;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getNums() {
		return nums;
	}
}
