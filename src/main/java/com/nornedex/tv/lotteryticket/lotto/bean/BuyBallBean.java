package com.nornedex.tv.lotteryticket.lotto.bean;

/**
 * Element type of LottoFragment's allBalls list, which nothing fills or reads.
 */
public class BuyBallBean {
}
