/*
 * Wraps the account change rows; the list starts empty.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.util.ArrayList;
import java.util.List;

public class UserDetailInfo {
	private List<UserDetail> list = new ArrayList<UserDetail>();

	public List<UserDetail> getList() {
		return list;
	}
}
