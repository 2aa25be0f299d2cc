package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.obrovik.enterprisestudy.app.adapter.PlanPagerAdapter;
import com.obrovik.enterprisestudy.app.bean.w_Bean.MyPlanCourses;

/**
 * Pager of a learning plan's courses (PlanPagerAdapter), as tall as the course page on show.
 */
public class MyPlanViewPaperIndicator extends ViewPaperIndicator {

	public MyPlanViewPaperIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(MyPlanCourses plan) {
		// Each call replaces the adapter, dropping pages of an earlier plan; the adapter also
		// receives the pager itself.
		setPagerAdapter(new PlanPagerAdapter(plan, getContext(), pager));
	}
}
