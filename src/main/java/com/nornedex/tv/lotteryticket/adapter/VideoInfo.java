/*
 * Wraps the video list of one answer; the list starts empty rather than null.
 */
package com.nornedex.tv.lotteryticket.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The sports video list.
 */
public class VideoInfo {
	private List<Video> video = new ArrayList<Video>();

	public List<Video> getVideo() {
		return video;
	}
}
