/*
 * Animates a vertical stretch by scaling only. initialize records the view's height, and each
 * frame scales the view so its drawn height equals the interpolated size.
 */
package com.nornedex.tv.lotteryticket.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Stretches a view along one axis from minSize to maxSize pixels over the given duration. The
 * view keeps its layout size; it is scaled from its top edge.
 */
public class StretchAnimation extends Animation {

	public enum TYPE {
		vertical
	}

	private int mMaxSize;
	private int mMinSize;
	private TYPE mType;
	private int mHeight;

	public StretchAnimation(int maxSize, int minSize, TYPE type, int duration) {
		mMaxSize = maxSize;
		mMinSize = minSize;
		mType = type;
		setDuration(duration);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mHeight = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Other types and a zero height leave the frame unchanged; the height check also prevents
		// a division by zero.
		if (mType == TYPE.vertical && mHeight > 0) {
			// Example: 0 to 200 on a 400-pixel view gives 100 at time 0.5, a scale of 0.25.
			float size = mMinSize + (mMaxSize - mMinSize) * interpolatedTime;
			t.getMatrix().setScale(1.0f, size / mHeight);
		}
	}
}
