package com.nornedex.tv.lotteryticket.game;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
