/*
 * Read-only strings; getPic gives only a path, which the adapter joins to a fixed prefix to form
 * the image address.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * One article of a news list page. The id opens the article page; the other fields fill an
 * infod_item row (image, title, author, date, content).
 */
public class News {
	private String id;
	private String title;
	private String pic;
	private String author;
	private String date;
	private String content;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getAuthor() {
		return author;
	}

	public String getDate() {
		return date;
	}

	public String getContent() {
		return content;
	}
}
