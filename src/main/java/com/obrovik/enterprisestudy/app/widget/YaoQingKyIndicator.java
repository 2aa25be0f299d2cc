package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * KyIndicator under the name the invitation screen's layout uses.
 */
public class YaoQingKyIndicator extends KyIndicator {

	/**
	 * Layout inflation calls this constructor; it adds nothing to KyIndicator.
	 */
	public YaoQingKyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
