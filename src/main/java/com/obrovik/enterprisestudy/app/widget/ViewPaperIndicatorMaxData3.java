/*
 * Hides the loading spinner and sets a MaxDataPagerAdapter when data arrives. The base class then
 * calls onPageShown on each adapter change and page selection. That call rebuilds the dot row when
 * the page count changes and recolours every dot.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obrovik.enterprisestudy.app.adapter.MaxDataPagerAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.Maxdata;

import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

/**
 * Banner of MaxDataPagerAdapter pages with a row of dots marking the page on show.
 */
public class ViewPaperIndicatorMaxData3 extends ViewPaperIndicator {
	private final LinearLayout dots;

	public ViewPaperIndicatorMaxData3(Context context, AttributeSet attrs) {
		super(context, attrs);
		dots = new LinearLayout(context);
		int pad = JCUtils.dip2px(getContext(), 8);
		dots.setPadding(pad, pad, pad, pad);
		// Added after the pager, so the dots are drawn over its bottom edge.
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setData(List<Maxdata> items) {
		getPb_Loading().getHide();
		setPagerAdapter(new MaxDataPagerAdapter(items, getContext()));
	}

	@Override
	protected void onPageShown(int position, int count) {
		if (dots.getChildCount() != count) {
			dots.removeAllViews();
			// A single page gets no dots. With count 1 the row stays empty, and because a child
			// count of 0 differs from 1, the row is cleared again on each call.
			for (int i = 0; count > 1 && i < count; i++) {
				View dot = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						JCUtils.dip2px(getContext(), 6), JCUtils.dip2px(getContext(), 6));
				params.leftMargin = JCUtils.dip2px(getContext(), 3);
				params.rightMargin = JCUtils.dip2px(getContext(), 3);
				dots.addView(dot, params);
			}
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// The dot at the shown position is solid white and the others are half-transparent
			// white, e.g. position 2 of 4 lights the third dot.
			shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			dots.getChildAt(i).setBackgroundDrawable(shape);
		}
	}
}
