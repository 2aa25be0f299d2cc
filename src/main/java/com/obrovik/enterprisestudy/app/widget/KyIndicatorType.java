package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * KyIndicator whose caller rebuilds the tabs: it clears getTabs() and the views, adds new tabs with
 * the first one styled as selected, then calls setCurrentTab(0).
 */
public class KyIndicatorType extends KyIndicator {

	public KyIndicatorType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<View> getTabs() {
		// The live list, not a copy; the caller clears it to rebuild.
		return tabs;
	}

	@Override
	public void addTab(View tab) {
		// A new set of tabs starts on its first tab, so setCurrentTab(0) opens nothing.
		if (tabs.isEmpty()) {
			// Only the first tab of an empty list resets the index; later tabs leave it alone.
			setSelectedIndex(0);
		}
		super.addTab(tab);
	}
}
