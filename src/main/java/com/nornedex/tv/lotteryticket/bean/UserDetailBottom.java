/*
 * Read-only totals; balance is a boxed Double that is null when unset, so unbox it only after a
 * null check, while the other totals are strings.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * U乐豆 totals of the account (accountStat "stat").
 */
public class UserDetailBottom {
	private Double balance;// 总U乐豆
	private String consume;// 消耗
	private String add;// 获得
	private String prize;// 中奖

	public Double getBalance() {
		return balance;
	}

	public String getConsume() {
		return consume;
	}

	public String getAdd() {
		return add;
	}

	public String getPrize() {
		return prize;
	}
}
