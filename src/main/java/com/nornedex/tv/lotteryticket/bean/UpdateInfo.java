/*
 * Serializable holder for an update notice: a type, a download URL and a description, each a plain
 * string with a getter and setter, plus a toString that prints all three.
 */
package com.nornedex.tv.lotteryticket.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
	/**
	 * Fixed at 1, so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String updatetype;
	private String updateurl;
	private String updateinfo;
	
	
	public String getUpdatetype() {
		return updatetype;
	}
	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	public String getUpdateurl() {
		return updateurl;
	}
	public void setUpdateurl(String updateurl) {
		this.updateurl = updateurl;
	}
	public String getUpdateinfo() {
		return updateinfo;
	}
	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}
	@Override
	public String toString() {
		return "UpdateInfo [updatetype=" + updatetype + ", updateurl="
				+ updateurl + ", updateinfo=" + updateinfo + "]";
	}
	
}
