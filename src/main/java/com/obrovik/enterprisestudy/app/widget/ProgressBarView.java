package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading spinner that the screen hides once its data has arrived.
 */
public class ProgressBarView extends ProgressBar {

	public ProgressBarView(Context context) {
		this(context, null);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * GONE, not INVISIBLE, so the spinner also gives up its layout space.
	 */
	public void getHide() {
		setVisibility(GONE);
	}
}
