/*
 * Stores the fraction passed to setProgerss and redraws. onDraw fits the largest square into the
 * padded area, centres it, and paints the disc and then the sector over it.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart of a progress fraction (0..1): a grey disc with a blue sector from twelve o'clock.
 */
public class SectorProgressView extends View {
	private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;

	public SectorProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		backPaint.setColor(Color.parseColor("#DDDDDD"));
		sectorPaint.setColor(Color.parseColor("#1E88E5"));
	}

	public void setProgerss(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The square's side is the smaller padded dimension. A 200x120 view with no padding gives
		// 120, centred with left at 40 and top at 0.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left, top, left + size, top + size);
		canvas.drawOval(oval, backPaint);
		// Angle -90 is the top. Progress 0.25 sweeps 90 degrees clockwise, and useCenter true
		// joins the arc to the centre as a slice.
		canvas.drawArc(oval, -90, 360 * progress, true, sectorPaint);
	}
}
