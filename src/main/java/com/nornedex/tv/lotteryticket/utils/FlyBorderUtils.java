/*
 * Moves and resizes a focus-highlight view and sizes a border drawable around an image.
 * runTranslateAnimation measures two views against a shared ancestor with findLocationWithView,
 * works out a position and size, and passes them to flyWhiteBorder, which runs a 300 ms
 * ViewPropertyAnimator. The margin fields, set through setBorderPading, are shared state read by
 * setBound. getInstance hands out one lazily created shared instance, whose context comes from
 * MyApplication.
 */
package com.nornedex.tv.lotteryticket.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import com.nornedex.tv.lotteryticket.application.MyApplication;

public class FlyBorderUtils {
	private static FlyBorderUtils flyBorderUtils;

	/**
	 * Extra margins added outside the drawable's own padding in setBound; each instance keeps its
	 * own copy, so changes made through getInstance affect only the shared instance.
	 */
	private int left = 230, top = 100, right = 230, bottom = 100;
	
	private Boolean isTvScreen = false;
	
	private Context mcontext;
	
	public FlyBorderUtils(){
		mcontext = MyApplication.context();
	}

	public static FlyBorderUtils getInstance() {
		if (flyBorderUtils == null) {
			flyBorderUtils = new FlyBorderUtils();
		}
		return flyBorderUtils;
	}

	/**
	 * targetView must be a ViewGroup (it is cast) and srcView must be one of its descendants.
	 * Starting from an empty Rect, the result's left and top give srcView's top-left corner in
	 * targetView's coordinates.
	 */
	public Rect findLocationWithView(View srcView, View targetView) {
		ViewGroup root = (ViewGroup) targetView;
		Rect rect = new Rect();
		root.offsetDescendantRectToMyCoords(srcView, rect);
		return rect;
	}

	public void setBound(Drawable drawable, ImageView view) {
		int width = view.getWidth();
		int height = view.getHeight();

		Rect r = new Rect();
		drawable.getPadding(r);

		// Worked example: for a 200x100 view, drawable padding of 10 on every side and the default
		// margins, the bounds become (-240, -110, 440, 210).
		int left_ = -r.left - left;
		int top_ = -r.top - top;
		int right_ = r.right + width + right;
		int bottom_ = r.bottom + height + bottom;
		drawable.setBounds(left_, top_, right_, bottom_);
	}

	public void setBorderPading(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Worked example: src at (100,50) sized 200x100, target at (400,50) sized 300x150, scale 1.1.
	 * Then x = 300 + 50 = 350, y = 0 + 25 = 25, w = 330, h = 165.
	 */
	public void runTranslateAnimation(View srcView, View targetView,
			View whiteBorder, float scaleX, float scaleY) {
		Rect srcViewRect = findLocationWithView(srcView, whiteBorder);
		Rect targetViewRect = findLocationWithView(targetView, whiteBorder);
		int x = targetViewRect.left - srcViewRect.left;
		int y = targetViewRect.top - srcViewRect.top;
		int srcViewWidth = srcView.getWidth();
		int srcViewHeight = srcView.getHeight();
		int targetViewWidth = targetView.getWidth();
		int targetViewHeight = targetView.getHeight();
		int offsetX = (targetViewWidth - srcViewWidth) / 2;
		int offsetY = (targetViewHeight - srcViewHeight) / 2;
		
		//判断是否为电视
		if (isTvScreen) {
			// On a TV screen the pixel offset is passed through DensityUtil.dip2px as if it were
			// dp; otherwise the raw pixel offset is used.
			x = DensityUtil.dip2px(mcontext, (x + offsetX));
			y = DensityUtil.dip2px(mcontext, (y + offsetY));
		} else {
			x = x + offsetX;
			y = y + offsetY;
		}
		float width = targetViewWidth * scaleX;
		float height = targetViewHeight * scaleY;

		int w = (int) width;
		int h = (int) height;
		// The view animated is srcView itself, moved to the computed x,y and scaled towards the
		// target's size.
		flyWhiteBorder(srcView, w, h, x, y);
	}

	@SuppressLint("NewApi")
	public static void flyWhiteBorder(View whiteBorder,
			int width, int height, float x, float y) {
		// Returning early on null lets callers pass a border that was never created without a
		// check.
		if (whiteBorder == null) {
			return;
		}
		int mWidth = whiteBorder.getWidth();
		int mheight = whiteBorder.getHeight();
		ViewPropertyAnimator viewPropertyAnimator = whiteBorder.animate();
		viewPropertyAnimator.setDuration(300);
		// Scale is the requested size divided by the view's current size, so the view must already
		// be laid out; a zero width or height makes the float division give Infinity or NaN.
		viewPropertyAnimator.scaleX(width / (float) mWidth);
		viewPropertyAnimator.scaleY(height / (float) mheight);
		viewPropertyAnimator.x(x);
		viewPropertyAnimator.y(y);
		viewPropertyAnimator.start();

	}

}
