/*
 * One latest-title entry of a news column, holding only its title.
 */
package com.nornedex.tv.lotteryticket.bean;

public class ColumInfo {
	private String title;

	public String getTitle() {
		return title;
	}
}
