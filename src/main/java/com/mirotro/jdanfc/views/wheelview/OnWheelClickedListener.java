/*
 * Listener that receives a wheel and the index of a clicked item.
 */
package com.mirotro.jdanfc.views.wheelview;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
