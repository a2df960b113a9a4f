/*
 * Read-only holder of one order row, filled by field name from the JSON; every field, money
 * included, is a string, so amounts are shown as sent and parsed before any sum.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

/**
 * One row of the my-lottery order list.
 */
public class MLott {
	private String id;// 订单号
	private String type;// 投注类型
	private String pstatus;// 中奖状态
	private String datetime;// 投注时间
	private String tstatus;// 订单状态
	private String money;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPstatus() {
		return pstatus;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getTstatus() {
		return tstatus;
	}

	public String getMoney() {
		return money;
	}
}
