/*
 * One page of news items, together with the page and item counts of the whole list.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsInfo {
	private int pagecount;// 总页数
	private int total;// 总条数
	private List<News> list = new ArrayList<News>();

	public int getPagecount() {
		return pagecount;
	}

	public int getTotal() {
		return total;
	}

	public List<News> getList() {
		return list;
	}
}
