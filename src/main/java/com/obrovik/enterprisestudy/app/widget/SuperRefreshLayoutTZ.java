package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SuperRefreshLayout under the name some layouts and callers use.
 */
public class SuperRefreshLayoutTZ extends SuperRefreshLayout {

	public SuperRefreshLayoutTZ(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; the one-argument one is for code.
	 */
	public SuperRefreshLayoutTZ(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
