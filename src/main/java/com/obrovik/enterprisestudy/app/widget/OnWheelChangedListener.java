package com.obrovik.enterprisestudy.app.widget;

/**
 * Told by a WheelView when its current item changes.
 */
public interface OnWheelChangedListener {
	/**
	 * oldValue is the value before the change, newValue the one after.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
