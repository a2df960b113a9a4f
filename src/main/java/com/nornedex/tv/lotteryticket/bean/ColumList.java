/*
 * Read-only description of a news column; its list starts empty and holds ColumInfo title entries
 * in answer order.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One news column: its type id, name, card image path and latest titles.
 */
public class ColumList {
	private int typeid;
	private String typename;
	private String pic;// 图片路径, 以 "/" 开头
	private List<ColumInfo> list = new ArrayList<ColumInfo>();

	public int getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getPic() {
		return pic;
	}

	public List<ColumInfo> getList() {
		return list;
	}
}
