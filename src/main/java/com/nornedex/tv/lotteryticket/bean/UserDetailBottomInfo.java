/*
 * Bean that wraps a single UserDetailBottom under the field stat.
 */
package com.nornedex.tv.lotteryticket.bean;

public class UserDetailBottomInfo {
	private UserDetailBottom stat;

	public UserDetailBottom getStat() {
		return stat;
	}

	public void setStat(UserDetailBottom stat) {
		this.stat = stat;
	}
	
}
