package com.ralvilia.buyers.widget.wheel.adapter;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item shows as its toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> {

	private Context context;

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/**
	 * Text of the item at index, or null outside the array.
	 */
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			T item = items[index];
			return item == null ? "" : item.toString();
		}
		return null;
	}
}
