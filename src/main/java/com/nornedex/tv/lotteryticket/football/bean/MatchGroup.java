/*
 * Mutable header filled through its setters, never by Gson. position is an index into the
 * flattened list, so it stays right only while no match is inserted or removed before it.
 */
package com.nornedex.tv.lotteryticket.football.bean;

/**
 * A day's header in the flattened match list: the index of its first match and how many
 * matches it holds. Built by the football and basketball fragments, not parsed.
 */
public class MatchGroup {

	private int position;
	private String day;
	private String week;
	/**
	 * Write-only here: this class has a setter for size but nothing reads it back, unlike num.
	 */
	private Integer size;
	private int num;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
