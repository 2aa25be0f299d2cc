package com.obrovik.enterprisestudy.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of caller-made tab views. Tapping a tab, or setCurrentTab with another index,
 * tells the listener which tab was left and which was selected; the listener styles them.
 */
public class KyIndicator extends LinearLayout {
	protected final List<View> tabs = new ArrayList<View>();
	/**
	 * -1 means none; the first selection then reports no unselected tab.
	 */
	protected int currentIndex = -1;
	private OnTabSelectListener listener;

	public KyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setOnSelectedListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	/** Marks a tab as the selected one without telling the listener, e.g. before the tabs exist. */
	public void setSelectedIndex(int index) {
		currentIndex = index;
	}

	public void addTab(View tab) {
		tabs.add(tab);
		addView(tab);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the tab's present index; a view no longer listed gives -1, which select
				// ignores.
				select(tabs.indexOf(v));
			}
		});
	}

	public void setCurrentTab(int index) {
		// Tapping the selected tab skips this check and reports onTabSelected again.
		if (index != currentIndex) {
			select(index);
		}
	}

	private void select(int index) {
		if (index < 0 || index >= tabs.size()) {
			return;
		}
		int old = currentIndex;
		// Set before the callbacks so the listener sees the new index.
		currentIndex = index;
		if (listener != null) {
			// An old index of -1, or one past the end after tabs were cleared, is not reported.
			if (old != index && old >= 0 && old < tabs.size()) {
				listener.onTabUnselected(tabs.get(old), old);
			}
			listener.onTabSelected(tabs.get(index), index);
		}
	}
}
