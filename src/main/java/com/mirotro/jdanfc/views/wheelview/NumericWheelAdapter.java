/*
 * Supplies a WheelView with TextViews for a fixed range of numbers. getItem styles its view
 * through getEmptyItem and then writes the number for the index. The range is fixed at
 * construction, so observers are ignored.
 */
package com.mirotro.jdanfc.views.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the numbers minValue..maxValue, each written with the format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView item = (TextView) getEmptyItem(convertView, parent);
		// The index is an offset from minValue. With 1 and "%02d", index 0 is "01" and index 11 is
		// "12".
		item.setText(String.format(format, minValue + index));
		return item;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1..12 gives 12 items and 0..59 gives 60.
		return maxValue - minValue + 1;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A reused view has its text cleared, so an empty slot never keeps an old number.
		TextView item = convertView != null ? (TextView) convertView : new TextView(context);
		item.setText("");
		item.setGravity(Gravity.CENTER);
		// setTextSize(float) takes scaled pixels (sp).
		item.setTextSize(18);
		return item;
	}

	/** The range never changes, so there is nothing to tell observers. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * A no-op, like register.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
