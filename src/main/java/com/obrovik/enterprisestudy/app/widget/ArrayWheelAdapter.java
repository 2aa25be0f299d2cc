package com.obrovik.enterprisestudy.app.widget;

/**
 * WheelView items from an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		// An out-of-range index, a null array or a null item gives "" instead of throwing.
		return index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "";
	}
}
