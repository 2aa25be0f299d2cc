/*
 * Zooms and pans the drawn rows with one scale and one offset pair. dispatchDraw translates and
 * then scales the canvas. dispatchTouchEvent maps each touch back through the inverse (remove the
 * offset, then divide by the scale) before the RecyclerView sees it. Pinches change scale and both
 * offsets, and sideways drags change transX; each change goes through clampTranslation. With
 * scaling disabled, touches pass through unchanged and the state is reset to identity.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * RecyclerView that can be zoomed by pinching (while scaling is enabled) and panned sideways when
 * zoomed; touches reach the rows in their unzoomed coordinates.
 */
public class ZoomRecyclerView extends RecyclerView {
	private static final float MAX_SCALE = 3f;
	private final ScaleGestureDetector scaleDetector;
	private final Matrix touchMatrix = new Matrix();
	private boolean enableScale;
	private float scale = 1f;
	private float transX;
	private float transY;
	private float lastX;

	public ZoomRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Keeps the scale between 1 and 3; for example, 2.5 times a factor of 1.5 gives 3.
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// Keeps the content point under the fingers in place.
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * newScale / scale;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * newScale / scale;
				scale = newScale;
				clampTranslation();
				invalidate();
				return true;
			}
		});
	}

	public void setEnableScale(boolean enableScale) {
		this.enableScale = enableScale;
		if (!enableScale) {
			scale = 1f;
			transX = 0;
			transY = 0;
			invalidate();
		}
	}

	/**
	 * Holds each offset between size*(1-scale) and 0. At scale 2 on a 1080 px wide view, transX
	 * stays within [-1080, 0], so the zoomed content always covers the view with no empty edge.
	 */
	private void clampTranslation() {
		transX = Math.min(0, Math.max(getWidth() * (1 - scale), transX));
		transY = Math.min(0, Math.max(getHeight() * (1 - scale), transY));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!enableScale) {
			return super.dispatchTouchEvent(ev);
		}
		scaleDetector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		} else if (action == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
			// Sideways drags pan the zoomed content; the list itself scrolls vertically.
			transX += ev.getX() - lastX;
			lastX = ev.getX();
			clampTranslation();
			invalidate();
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			// Panning goes on with a finger that stays down.
			lastX = ev.getX(ev.getActionIndex() == 0 ? 1 : 0);
		}
		// The transform is applied to a copy, so the caller's event keeps its screen coordinates;
		// the copy is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(ev);
		touchMatrix.setTranslate(-transX, -transY);
		touchMatrix.postScale(1 / scale, 1 / scale);
		event.transform(touchMatrix);
		boolean handled = super.dispatchTouchEvent(event);
		event.recycle();
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.translate(transX, transY);
		canvas.scale(scale, scale);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
