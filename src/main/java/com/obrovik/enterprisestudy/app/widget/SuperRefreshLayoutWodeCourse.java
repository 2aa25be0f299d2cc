package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SuperRefreshLayout under the name some layouts and callers use.
 */
public class SuperRefreshLayoutWodeCourse extends SuperRefreshLayout {

	public SuperRefreshLayoutWodeCourse(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; the one-argument one serves code instead.
	 */
	public SuperRefreshLayoutWodeCourse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
