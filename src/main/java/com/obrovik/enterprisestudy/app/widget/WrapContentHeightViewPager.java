/*
 * Makes the pager exactly as tall as its current page plus vertical padding. The adapter records
 * page views by position, and selecting a page requests a new layout. onMeasure then re-measures
 * the recorded current page at the inner width with unbounded height. With no view recorded for
 * the current item, the parent's height spec stands.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewPager as tall as the page on show; its adapter registers each page with setViewForPosition.
 */
public class WrapContentHeightViewPager extends ViewPager {
	/**
	 * Filled only by setViewForPosition; a second view for the same position replaces the first.
	 */
	private final SparseArray<View> pages = new SparseArray<View>();

	public WrapContentHeightViewPager(Context context) {
		this(context, null);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				requestLayout();
			}
		});
	}

	public void setViewForPosition(View view, int position) {
		pages.put(position, view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass creates the pages; the second takes the current page's height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View page = pages.get(getCurrentItem());
		if (page != null) {
			int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			// UNSPECIFIED lets the page report its full content height: for example, 600 px of
			// content with 10 px top and bottom padding gives the pager 620 px.
			page.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
