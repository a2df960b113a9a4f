package com.nornedex.tv.lotteryticket.controlview;

/**
 * Callbacks from a daily task row: claiming the reward of a task (with the row's position), and
 * going to do a task that is not done yet.
 */
public interface EverydayMessionListener {
    public void onEverydayMessionTask(int taskId , int position);
    public void onAllMessionTask(int taskId);
}
