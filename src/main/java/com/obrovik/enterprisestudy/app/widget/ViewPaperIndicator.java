package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * A pager with a loading spinner over it; the ViewPaperIndicator* classes fill it with their own
 * adapter. The pager takes the height of pages its adapter registers, else the layout's height.
 */
public abstract class ViewPaperIndicator extends FrameLayout {
	protected final WrapContentHeightViewPager pager;
	private final ProgressBarView pbLoading;

	public ViewPaperIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new WrapContentHeightViewPager(context);
		// Wrap-content height lets the pager take its current page's height. The spinner is
		// centred over it.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pbLoading = new ProgressBarView(context);
		addView(pbLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With no adapter, the count is reported as 0.
				onPageShown(position, pager.getAdapter() == null ? 0 : pager.getAdapter().getCount());
			}
		});
	}

	protected void setPagerAdapter(PagerAdapter adapter) {
		// The hook is called here too, so the indicator shows the first page without waiting for a
		// swipe. A null adapter throws at getCount.
		pager.setAdapter(adapter);
		onPageShown(pager.getCurrentItem(), adapter.getCount());
	}

	/** Called when a page comes on show and when a new adapter is set. */
	protected void onPageShown(int position, int count) {
	}

	public ProgressBarView getPb_Loading() {
		return pbLoading;
	}
}
