/*
 * Read-only holder of one video's logo, title, date and url strings, with getters and no setters.
 */
package com.nornedex.tv.lotteryticket.adapter;

/**
 * One video: thumbnail, title, date and stream url.
 */
public class Video {
	private String logo;
	private String title;
	private String date;
	private String url;

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getUrl() {
		return url;
	}
}
