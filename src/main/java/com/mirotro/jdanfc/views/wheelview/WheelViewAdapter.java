/*
 * Contract for a wheel's data: an item count, a view for each index or an empty item (each given a
 * convertView and a parent), and DataSetObserver registration.
 */
package com.mirotro.jdanfc.views.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getItem(int index, View convertView, ViewGroup parent);
	
	int getItemsCount();

	View getEmptyItem(View convertView, ViewGroup parent);
	
	void registerDataSetObserver(DataSetObserver observer);
	
	void unregisterDataSetObserver(DataSetObserver observer);
}
