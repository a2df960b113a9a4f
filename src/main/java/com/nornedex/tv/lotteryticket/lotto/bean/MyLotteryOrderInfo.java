/*
 * Wraps a list of MLott orders; it starts as an empty ArrayList, but setList can replace it with
 * null.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

import java.util.ArrayList;
import java.util.List;

public class MyLotteryOrderInfo {

	private List<MLott> list = new ArrayList<MLott>();

	public List<MLott> getList() {
		return list;
	}

	public void setList(List<MLott> list) {
		this.list = list;
	}

}
