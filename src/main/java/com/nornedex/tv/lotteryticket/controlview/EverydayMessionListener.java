package com.nornedex.tv.lotteryticket.controlview;

/**
 * Callbacks for finishing one daily task of a given type, and for finishing all of them, each with
 * the score earned.
 */
public interface EverydayMessionListener {
    public void onEverydayMessionTask(int type , int score);
    public void onAllMessionTask(int score);
}
