/*
 * Answer holding a code string and the day's task list, which starts empty.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.util.ArrayList;
import java.util.List;

public class EverydayMessionInfo {
	private String code;
	private List<EverydayMession> list = new ArrayList<EverydayMession>();

	public String getCode() {
		return code;
	}

	public List<EverydayMession> getList() {
		return list;
	}
}
