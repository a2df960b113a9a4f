/*
 * Adds no behaviour to LinearLayout. Only the XML inflation constructor exists, so it cannot be
 * built in code from a context alone.
 */
package com.nornedex.tv.lotteryticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of the tile screens (home, game, chart), used from their layouts.
 */
public class MainLayout extends LinearLayout {

	public MainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
