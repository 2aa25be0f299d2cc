/*
 * Remembers the text view handed to setPics, and the base class's onPageShown calls keep it
 * updated as pages change.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrovik.enterprisestudy.app.adapter.PptPagerAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.PPTPicData;

import java.util.List;

/**
 * Pager of a lesson's PPT pictures (PptPagerAdapter); the caller's text view shows "page/total".
 */
public class ViewPaperIndicatorPPT extends ViewPaperIndicator {
	private TextView pageText;

	public ViewPaperIndicatorPPT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPics(List<PPTPicData> pics, TextView pageText) {
		// Must be stored before setPagerAdapter, which calls onPageShown at once and would
		// otherwise find no text view.
		this.pageText = pageText;
		setPagerAdapter(new PptPagerAdapter(pics, getContext()));
	}

	@Override
	protected void onPageShown(int position, int count) {
		if (pageText != null) {
			// Index 2 of 10 reads 3/10, and no pictures clears the text.
			pageText.setText(count == 0 ? "" : (position + 1) + "/" + count);
		}
	}
}
