/*
 * Holder filled by field name; list starts empty, so an answer without list gives no draws instead
 * of null.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw results answer (大乐透 / 11选5): code 200 with the draws in list.
 */
public class AnnouncemnetLottoInfo {
	private int code;
	private List<ALott> list = new ArrayList<ALott>();

	public int getCode() {
		return code;
	}

	public List<ALott> getList() {
		return list;
	}
}
