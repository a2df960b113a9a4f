/*
 * Read-only row; all four values are strings, so dates and amounts must be parsed before sorting
 * or summing.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * One U乐豆 account change (accountChangeLog list row).
 */
public class UserDetail {
	private String create_time;// 时间 yyyy-MM-dd HH:mm:ss
	private String tag;// 方式
	private String type;// 收入 / 支出
	private String change_money;

	public String getCreate_time() {
		return create_time;
	}

	public String getTag() {
		return tag;
	}

	public String getType() {
		return type;
	}

	public String getChange_money() {
		return change_money;
	}
}
