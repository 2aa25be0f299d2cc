package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SuperRefreshLayout under the name some layouts and callers use.
 */
public class SuperRefreshLayoutHF extends SuperRefreshLayout {

	public SuperRefreshLayoutHF(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this constructor; the one-argument one is for code.
	 */
	public SuperRefreshLayoutHF(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
