/*
 * Each focus change calls startTranslateAnimation. The first call sizes the hidden border to its
 * target and shows it; later calls only animate it. FlyBorderUtils moves and scales the border and
 * also works out where onDraw paints the frame drawable, so padding set through setBorderPadding
 * takes effect at once through invalidate.
 */
package com.nornedex.tv.lotteryticket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornedex.tv.lotteryticket.game.R;
import com.nornedex.tv.lotteryticket.utils.FlyBorderUtils;

/**
 * The flying focus frame. It is added as the last child of a screen's FrameLayout and flies over
 * the focused view with FlyBorderUtils' animation. The frame image is drawn around the view's
 * bounds, widened by the border padding.
 */
public class BorderView extends ImageView {
	/**
	 * Holds this border's padding, read both by the animation and by setBound in onDraw.
	 */
	private FlyBorderUtils mFlyBorderUtils;
	private Drawable mBorderDrawable;

	public BorderView(Context context) {
		super(context);
		// One helper per border, so each screen keeps its own padding.
		mFlyBorderUtils = new FlyBorderUtils();
		mBorderDrawable = context.getResources().getDrawable(R.drawable.white_border);
	}

	public void setBorderPadding(int left, int top, int right, int bottom) {
		mFlyBorderUtils.setBorderPading(left, top, right, bottom);
		invalidate();
	}

	/**
	 * Flies the frame to target, scaled to scaleX/scaleY of its size. A null target (focus left
	 * the window) is ignored.
	 */
	public void startTranslateAnimation(final View target, final float scaleX, final float scaleY) {
		if (target == null) {
			return;
		}
		if (getVisibility() != View.VISIBLE) {
			// First move. FlyBorderUtils scales by target size / border size, so the border takes
			// the target's size here (it has none before) and is shown.
			if (target.getWidth() == 0 || target.getHeight() == 0) {
				// The window's first focus comes before the first layout: retry once it is laid out.
				target.post(new Runnable() {

					@Override
					public void run() {
						// Retries only while the target still has focus and a size; otherwise the
						// next focus change takes over, so the posts cannot keep repeating.
						if (target.isFocused() && target.getWidth() > 0 && target.getHeight() > 0) {
							startTranslateAnimation(target, scaleX, scaleY);
						}
					}
				});
				return;
			}
			// The frame is drawn outside the view's bounds, so the parent must not clip it.
			((ViewGroup) getParent()).setClipChildren(false);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = target.getWidth();
			params.height = target.getHeight();
			setLayoutParams(params);
			setVisibility(View.VISIBLE);
		}
		if (getWidth() == 0 || getHeight() == 0) {
			// The new size is not laid out yet: fly once the layout pass is done.
			post(new Runnable() {

				@Override
				public void run() {
					// The parent is read when the runnable runs, after the layout pass.
					mFlyBorderUtils.runTranslateAnimation(BorderView.this, target,
							(View) getParent(), scaleX, scaleY);
				}
			});
			return;
		}
		mFlyBorderUtils.runTranslateAnimation(this, target, (View) getParent(), scaleX, scaleY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds are worked out again on every draw, so the frame follows the border's size as the
		// animation scales it.
		mFlyBorderUtils.setBound(mBorderDrawable, this);
		mBorderDrawable.draw(canvas);
	}
}
