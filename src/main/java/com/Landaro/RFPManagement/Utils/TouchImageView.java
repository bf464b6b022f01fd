/*
 * Drives an image matrix from two inputs: a ScaleGestureDetector for pinch zoom around the
 * fingers' focus point, and move events that pan the matrix while zoomed. fit rebuilds the matrix
 * whenever the bitmap or the view size changes. mScale tracks the zoom relative to that fitted
 * state, so clamping, panning and paging decisions all read it.
 */
package com.Landaro.RFPManagement.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView fitted to its size, which the user can pinch to zoom (1x to 4x) and drag while zoomed.
 */
public class TouchImageView extends ImageView {

	/**
	 * fit rebuilds it from scratch, while zoom and drag post their changes onto it.
	 */
	private Matrix mMatrix = new Matrix();
	private PointF mLast = new PointF();
	/**
	 * Zoom relative to the fitted picture, where 1 means fitted.
	 */
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping before the factor is computed keeps the matrix in step with mScale: at
				// 3.5x a pinch factor of 1.5 becomes 4 / 3.5, about 1.14.
				float newScale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), 4f));
				float factor = newScale / mScale;
				mScale = newScale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// fit needs both a drawable and a measured size, so it runs here and again on size
		// changes, whichever comes last.
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// Whole picture centred in the view, zoom reset.
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0)
			return;
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	// While zoomed the image takes horizontal drags, so a ViewPager around it does not page.
	@Override
	public boolean canScrollHorizontally(int direction) {
		return mScale > 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLast.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one finger lifts, tracking moves to the remaining finger so the next move does
			// not jump; this assumes two fingers were down.
			int other = event.getActionIndex() == 0 ? 1 : 0;
			mLast.set(event.getX(other), event.getY(other));
			break;
		case MotionEvent.ACTION_MOVE:
			// No panning during a pinch or at the fitted size; nothing stops the picture from
			// being dragged past its edges.
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				mMatrix.postTranslate(event.getX() - mLast.x, event.getY() - mLast.y);
				setImageMatrix(mMatrix);
			}
			mLast.set(event.getX(), event.getY());
			break;
		}
		// Consumes every event so the detector keeps receiving the whole gesture.
		return true;
	}
}
