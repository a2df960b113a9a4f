/*
 * Carries the details of one lottery order as plain strings: issue counts, prize, pstatus and
 * tstatus, the bet selection, amount, multiple, time and type. Nothing is parsed or checked, so
 * numeric fields keep whatever text was set, and any conversion falls to the code that reads them.
 */
package com.nornedex.tv.lotteryticket.lotto.bean;

public class MLottDetail {
	/**
	 * issues and succissue are both counts held as text; working out progress needs
	 * Integer.parseInt on each, which throws on an empty value.
	 */
	private String issues;// 方案总期数
	private String succissue;// 成功期数
	private String prize;// 税后奖金;
	private String pstatus;
	private String tstatus;// 订单状态
	private String combiniation;

	/**
	 * money and multiple stay strings, so an amount such as "2.00" must be parsed by the reader
	 * before any arithmetic.
	 */
	private String money;
	private String multiple;
	private String datetime;// 投注时间
	private String select;// 投注号码
	private String type;// 投注类型

	private String subtype;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getMultiple() {
		return multiple;
	}

	public void setMultiple(String multiple) {
		this.multiple = multiple;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCombiniation() {
		return combiniation;
	}

	public void setCombiniation(String combiniation) {
		this.combiniation = combiniation;
	}

	public String getTstatus() {
		return tstatus;
	}

	public void setTstatus(String tstatus) {
		this.tstatus = tstatus;
	}

	public String getPstatus() {
		return pstatus;
	}

	public void setPstatus(String pstatus) {
		this.pstatus = pstatus;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getIssues() {
		return issues;
	}

	public void setIssues(String issues) {
		this.issues = issues;
	}

	public String getSuccissue() {
		return succissue;
	}

	public void setSuccissue(String succissue) {
		this.succissue = succissue;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

}
