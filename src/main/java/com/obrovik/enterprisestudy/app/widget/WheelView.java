/*
 * Keeps a current index and a pixel offset of the rows. Drags move the offset through scrollRows,
 * which turns each half row passed into a change of current item. A Scroller drives flings and the
 * final snap back to offset 0 through computeScroll. onDraw places the rows around the centre from
 * currentItem and offset, and every index change goes through changeTo, which tells the listeners.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows visibleItems rows of its adapter with the current item in the middle,
 * scrolls and flings by touch, settles on an item and tells the listeners of every change.
 */
public class WheelView extends View {
	private static final int SNAP_MILLIS = 200;
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final GestureDetector detector;
	private final Scroller scroller;
	// How far the rows are moved down from their resting place, in pixels.
	private float offset;
	private int lastScrollY;
	/**
	 * Tells computeScroll whether the running Scroller is the final snap or a fling that must be
	 * followed by one.
	 */
	private boolean snapping;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#CCCCCC"));
		linePaint.setStrokeWidth(Math.max(1, density));
		// A row is 2.2 text heights. At scaledDensity 2 the text is 36 px and a row is 79 px after
		// truncation.
		itemHeight = (int) (18 * density * 2.2f);
		scroller = new Scroller(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				snapping = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old position minus the new one, so negating it moves the rows
				// with the finger.
				scrollRows(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				snapping = false;
				// The fling starts at 0 with wide bounds, and computeScroll feeds the change since
				// lastScrollY to scrollRows.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** A new adapter keeps the current index when it still fits, else starts at 0; either is reported. */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		offset = 0;
		if (currentItem >= count()) {
			currentItem = 0;
		}
		if (count() > 0) {
			changeTo(currentItem);
		}
		invalidate();
	}

	public void setCurrentItem(int index) {
		int n = count();
		if (n == 0) {
			return;
		}
		if (index < 0 || index >= n) {
			if (!cyclic) {
				return;
			}
			// Out-of-range indexes wrap in cyclic mode, e.g. -1 of 5 gives 4 and 7 gives 2.
			index = (index % n + n) % n;
		}
		scroller.forceFinished(true);
		offset = 0;
		changeTo(index);
		invalidate();
	}

	public void addChangedListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		addChangedListener(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	// Reported even when the index stays, so listeners always hold the item the wheel shows.
	private void changeTo(int index) {
		int old = currentItem;
		currentItem = index;
		// Iterates a copy so a listener can add listeners during the call.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
			listener.onChanged(this, old, index);
		}
	}

	// Moves the rows by dy; each half row passed makes the next item the current one.
	private void scrollRows(float dy) {
		int n = count();
		if (n == 0) {
			return;
		}
		offset += dy;
		float half = itemHeight / 2f;
		// The loops handle scrolls that pass several rows at once. With 80 px rows, an offset of
		// 130 steps back two items and leaves -30. Without cyclic mode the offset stops at half a
		// row at either end.
		while (offset > half) {
			if (!cyclic && currentItem == 0) {
				offset = half;
				break;
			}
			offset -= itemHeight;
			changeTo((currentItem - 1 + n) % n);
		}
		while (offset < -half) {
			if (!cyclic && currentItem == n - 1) {
				offset = -half;
				break;
			}
			offset += itemHeight;
			changeTo((currentItem + 1) % n);
		}
		invalidate();
	}

	private void snap() {
		lastScrollY = 0;
		snapping = true;
		// Scrolls by minus the offset so the rows come to rest on the current item.
		scroller.startScroll(0, 0, 0, Math.round(-offset), SNAP_MILLIS);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollRows(y - lastScrollY);
			lastScrollY = y;
			// A finished fling is followed by a snap. A finished snap sets the offset to exactly
			// 0, dropping any rounding left over.
			if (scroller.isFinished()) {
				if (snapping) {
					offset = 0;
					snapping = false;
				} else {
					snap();
				}
			}
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps parents such as scroll views from taking the vertical drag away from the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		int action = event.getAction();
		// A snap starts on release only when no fling began, because a fling snaps by itself when
		// it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is visibleItems rows plus padding, e.g. five 79 px rows give 395 px, and the
		// width asks for 100 dp.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = (int) (100 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float half = itemHeight / 2f;
		canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
		canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
		int n = count();
		if (n == 0) {
			return;
		}
		// Draws one extra row beyond each half of the visible rows, so with 5 visible, i runs from
		// -3 to 3 and rows entering during a scroll are already drawn.
		int rows = visibleItems / 2 + 1;
		// Half the sum of descent and ascent centres the text vertically on y.
		float textShift = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % n + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			// The middle row is dark; rows further out fade.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (rows + 0.5f)));
			textPaint.setColor(Math.abs(y - centerY) < half ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			textPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - textShift, textPaint);
		}
	}
}
