/*
 * Base frame layout whose constructor calls initView and then initAttributes, so subclasses build
 * their child views before XML attributes are applied.
 */
package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class Tab extends FrameLayout {

	public Tab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
		initAttributes(context, attrs);
	}

	public void initAttributes(Context context, AttributeSet attrs) {

	}

	public void initView(Context context, AttributeSet attrs) {

	}
}
