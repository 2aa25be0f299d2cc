/*
 * Clips the image to a rounded rectangle covering the whole view before the normal ImageView
 * drawing runs.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundCornersImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private final float radius;

	public RoundCornersImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The corner radius is 6 dp converted to pixels, e.g. 18 px at density 3.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// Restoring to the saved count drops the clip once the image is drawn.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
