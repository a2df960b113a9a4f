/*
 * Holds one draw or bet record for display: issue number, date, red and blue ball strings, the
 * drawn numbers and per-ball status as int arrays, and three extra int arrays (cballs, dballs,
 * sballs) whose counts are derived rather than stored. Setters keep the arrays they are given by
 * reference, so a caller that later edits an array also changes this bean. The count getters
 * recompute from the arrays on each call, so any value passed to setCnum, setDnum or setSsum is
 * overwritten the next time its getter runs.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

import java.util.Arrays;

public class BallsBean{


	private static final long serialVersionUID = 1214430014399740852L;
	
	
	private String stage;// 期号
	private String date;
	private String[] redball;
	private String[] blueball;
	private boolean isHaveBlueBall;
	private String ballResult;// 开奖结果
	
	private int[] status;// 中奖状态
	private int[] balls;// 用于保存开奖号码
	
	private int[] cballs;// 创
	private int[] dballs;// 东
	private int[] sballs;// 顺
	
	private boolean isRedBall;// 是否是红球
	private int numbers;// 球个数
	private int cnum;// 创
	private int dnum;// 东
	private int ssum;// 顺
	
	
	// 投注号码
	private String code;

	// 投注显示用的号码
	private String showCode;
	


	public int[] getBalls() {
		return balls;
	}

	public void setBalls(int[] balls) {
		this.balls = balls;
	}

	public boolean isRedBall() {
		return isRedBall;
	}

	public void setRedBall(boolean isRedBall) {
		this.isRedBall = isRedBall;
	}

	public int getNumbers() {
		return numbers;
	}

	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShowCode() {
		return showCode;
	}

	public void setShowCode(String showCode) {
		this.showCode = showCode;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String[] getRedball() {
		return redball;
	}

	public void setRedball(String[] redball) {
		this.redball = redball;
	}

	public String[] getBlueball() {
		return blueball;
	}

	public void setBlueball(String[] blueball) {
		this.blueball = blueball;
	}

	public boolean isHaveBlueBall() {
		return isHaveBlueBall;
	}

	public void setHaveBlueBall(boolean isHaveBlueBall) {
		this.isHaveBlueBall = isHaveBlueBall;
	}

	public String getBallResult() {
		return ballResult;
	}

	public void setBallResult(String ballResult) {
		this.ballResult = ballResult;
	}

	public int[] getStatus() {
		return status;
	}

	public void setStatus(int[] status) {
		this.status = status;
	}

	public int[] getDballs() {
		return dballs;
	}

	public void setDballs(int[] dballs) {
		this.dballs = dballs;
	}

	public int[] getSballs() {
		return sballs;
	}

	public void setSballs(int[] sballs) {
		this.sballs = sballs;
	}

	public int[] getCballs() {
		return cballs;
	}

	public void setCballs(int[] cballs) {
		this.cballs = cballs;
	}

	/**
	 * Recomputes cnum from cballs on each call: a null array gives 0, {3, 7, 9} gives 3, and the
	 * stored field is refreshed as a side effect.
	 */
	public int getCnum() {
		if (cballs != null) {
			cnum = cballs.length;
		} else {
			cnum = 0;
		}
		return cnum;
	}

	public void setCnum(int cnum) {
		this.cnum = cnum;
	}

	/**
	 * Same rule as getCnum, applied to dballs; an empty array gives 0 just like null.
	 */
	public int getDnum() {
		if (dballs != null) {
			dnum = dballs.length;
		} else {
			dnum = 0;
		}
		return dnum;
	}

	public void setDnum(int dnum) {
		this.dnum = dnum;
	}

	/**
	 * Same rule for sballs; ssum only holds the length as of the last getSsum call.
	 */
	public int getSsum() {
		if (sballs != null) {
			ssum = sballs.length;
		} else {
			ssum = 0;
		}
		return ssum;
	}

	public void setSsum(int ssum) {
		this.ssum = ssum;
	}

	@Override
	public String toString() {
		// Arrays.toString prints a null array as "null"; cnum, dnum and ssum show the last stored
		// values, which are stale if their getters were not called after the arrays changed.
		return "BallsBean [stage=" + stage + ", date=" + date + ", redball="
				+ Arrays.toString(redball) + ", blueball="
				+ Arrays.toString(blueball) + ", isHaveBlueBall="
				+ isHaveBlueBall + ", ballResult=" + ballResult + ", status="
				+ Arrays.toString(status) + ", balls=" + Arrays.toString(balls)
				+ ", cballs=" + Arrays.toString(cballs) + ", dballs="
				+ Arrays.toString(dballs) + ", sballs=" + Arrays.toString(sballs)
				+ ", isRedBall=" + isRedBall + ", numbers=" + numbers
				+ ", cnum=" + cnum + ", dnum=" + dnum + ", ssum=" + ssum
				+ ", code=" + code + ", showCode=" + showCode + "]";
	}
	
}
