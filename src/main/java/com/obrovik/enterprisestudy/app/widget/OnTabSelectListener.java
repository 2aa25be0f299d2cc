package com.obrovik.enterprisestudy.app.widget;

import android.view.View;

/**
 * Told by the KyIndicator tab strips when a tab becomes or stops being the selected one.
 */
public interface OnTabSelectListener {
	/**
	 * Also called again when the already selected tab is tapped.
	 */
	void onTabSelected(View tab, int position);

	/**
	 * Not called for the first selection or a reselected tab.
	 */
	void onTabUnselected(View tab, int position);
}
