/*
 * Listener told when a wheel's scrolling starts and when it finishes.
 */
package com.mirotro.jdanfc.views.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
