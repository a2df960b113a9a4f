/*
 * Holds a group number and the per-day match lists in answer order; datas starts empty, not null.
 */
package com.nornedex.tv.lotteryticket.basketball.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The "list" of LMatchList, as FMatchGroup is for football.
 */
public class LMatchGroup {

	@Expose
	private Integer group;
	@Expose
	private List<BasketballMatchInfo> datas = new ArrayList<BasketballMatchInfo>();

	public Integer getGroup() {
		return group;
	}

	public List<BasketballMatchInfo> getDatas() {
		return datas;
	}
}
