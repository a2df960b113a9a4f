/*
 * Callback that reports a selection change as a group, an item count and a total selected count.
 */
package com.nornedex.tv.lotteryticket.controlview;

public interface ChuanxuanStatusChangedListener {
    public static final int TAG_NORMAL = 100;
    public static final int TAG_OTHER = 101;
    public void onSelectChanged(int group, int itemCount, int allselectCount);
}
