/*
 * onDraw clips the canvas to the shape built from the padded content rectangle, lets ImageView
 * draw the image inside that clip, then strokes the border along the same shape moved inward. The
 * path and rectangle are reused fields rebuilt on each draw, so buildPath works on whatever mRect
 * holds at the time. All attributes are read once in the constructor, and nothing changes them
 * later.
 */
package com.nornedex.tv.lotteryticket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nornedex.tv.lotteryticket.game.R;

/**
 * ImageView whose image is clipped to a rectangle with its own radius on each corner (or to an
 * oval), with an optional border line along that outline. Set from XML (app:sriv_*).
 */
public class SelectableRoundedImageView extends ImageView {
	private float mLeftTopCornerRadius;
	private float mRightTopCornerRadius;
	private float mLeftBottomCornerRadius;
	private float mRightBottomCornerRadius;
	private float mBorderWidth;
	private int mBorderColor;
	private boolean isOval;

	private Path mPath = new Path();
	private RectF mRect = new RectF();
	private Paint mBorderPaint;

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is the only constructor, so the view comes from XML inflation.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectableRoundedImageView);
		// android:scaleType is an enum whose values follow ScaleType's order.
		int index = a.getInt(R.styleable.SelectableRoundedImageView_android_scaleType, -1);
		// The default -1 leaves ImageView's own scale type.
		if (index >= 0) {
			setScaleType(ScaleType.values()[index]);
		}
		// getDimensionPixelSize rounds to whole pixels; a radius of 0 leaves a square corner.
		mLeftTopCornerRadius = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_top_corner_radius, 0);
		mRightTopCornerRadius = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_top_corner_radius, 0);
		mLeftBottomCornerRadius = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_left_bottom_corner_radius, 0);
		mRightBottomCornerRadius = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_right_bottom_corner_radius, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.SelectableRoundedImageView_sriv_border_width, 0);
		mBorderColor = a.getColor(R.styleable.SelectableRoundedImageView_sriv_border_color, Color.BLACK);
		isOval = a.getBoolean(R.styleable.SelectableRoundedImageView_sriv_oval, false);
		// recycle returns the array to a shared pool, so it must not be read after this.
		a.recycle();

		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(mBorderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		buildPath(mRect);
		// save and restore limit the clip to the image, so the border is drawn after restore
		// without it.
		int saveCount = canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		if (mBorderWidth > 0) {
			// The stroke is centred on its path, so the path is moved in by half the width.
			float half = mBorderWidth / 2;
			// With width 4 the rectangle shrinks 2 px on each side, and the 4 px stroke covers the
			// outer 4 px of the clipped image. The corner radii are not reduced.
			mRect.inset(half, half);
			buildPath(mRect);
			canvas.drawPath(mPath, mBorderPaint);
		}
	}

	private void buildPath(RectF rect) {
		// addOval and addRoundRect append to the path, so the previous shape is cleared first.
		mPath.reset();
		if (isOval) {
			// An oval ignores the four corner radii.
			mPath.addOval(rect, Path.Direction.CW);
		} else {
			// Radii go clockwise from the top left corner, an x and a y for each.
			float[] radii = new float[] { mLeftTopCornerRadius, mLeftTopCornerRadius,
					mRightTopCornerRadius, mRightTopCornerRadius,
					mRightBottomCornerRadius, mRightBottomCornerRadius,
					mLeftBottomCornerRadius, mLeftBottomCornerRadius };
			mPath.addRoundRect(rect, radii, Path.Direction.CW);
		}
	}
}
