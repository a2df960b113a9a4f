/*
 * The column list keeps answer order and starts empty; msg is the only text available when code is
 * non-zero.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * News columns answer: code 0 on success, msg otherwise.
 */
public class NewsColumn {
	private int code;
	private String msg;
	private List<ColumList> data = new ArrayList<ColumList>();

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<ColumList> getData() {
		return data;
	}
}
