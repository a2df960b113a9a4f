/*
 * Describes one daily task by id, description and value; status is the only field with a setter,
 * so a task's state can be changed in place.
 */
package com.nornedex.tv.lotteryticket.bean;

/**
 * One daily task. status: 0 not done, 1 done and not claimed, 2 claimed.
 */
public class EverydayMession {
	private int task_id;
	private String desc;
	private String value;
	private int status;

	public int getTask_id() {
		return task_id;
	}

	public String getDesc() {
		return desc;
	}

	public String getValue() {
		return value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
