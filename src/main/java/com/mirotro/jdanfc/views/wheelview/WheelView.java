/*
 * Draws the items around the current index as a column of equal rows, and rebuilds them whenever
 * the index changes. Touch handling turns drags into index steps and taps into picks. Both go
 * through setCurrentItem, which clamps the index and notifies the changed listeners. An adapter
 * must be set before any index is set or any touch arrives.
 */
package com.mirotro.jdanfc.views.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the adapter's items around the current one, which sits in the middle.
 * A drag moves the current item by one for every item height passed (up: later items); a tap on
 * an item makes it the current one.
 */
public class WheelView extends LinearLayout {

	/**
	 * Odd, so there is one middle row with two rows on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * The distance a finger must move before a press counts as a drag.
	 */
	private final int touchSlop;
	/**
	 * Where the press began, for the drag-start check.
	 */
	private float downY;
	/**
	 * The drag position already turned into steps. Fractions of a row carry over between moves.
	 */
	private float lastY;
	private boolean scrolling;

	/**
	 * Told on every index change, whether it comes from code, a drag or a tap.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Re-clamps the current index against the new adapter's count, then rebuilds the rows. For
	 * example, index 30 with a new 30-item adapter becomes 29.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		setCurrentItem(currentItem);
		updateItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the index (kept inside the adapter's items) and tells the changed listeners. */
	public void setCurrentItem(int index) {
		// Needs viewAdapter set. With no items, the range collapses to 0.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		// An unchanged index causes neither a rebuild nor a listener call.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void updateItems() {
		removeAllViews();
		// Five slots, from current-2 to current+2.
		for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount()
					? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			// The current item is fully opaque, and its neighbours are drawn at 40 percent.
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			// Zero height with weight 1 gives all five rows an equal share of the wheel's height.
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each row is a fifth of the view's height. For example, a wheel 250 px tall has 50 px
		// rows.
		float itemHeight = (float) getHeight() / VISIBLE_ITEMS;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Returns true to receive the rest of the gesture.
				downY = lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The drag starts only once the finger has moved past touchSlop from the press
				// point.
				if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
					scrolling = true;
					// Stops a scrolling parent from taking the gesture away mid-drag.
					getParent().requestDisallowInterceptTouchEvent(true);
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Truncates toward zero. With 50 px rows, lastY 300 and the finger at 190,
				// (300-190)/50 is 2, so the wheel moves 2 items later.
				int steps = scrolling ? (int) ((lastY - event.getY()) / itemHeight) : 0;
				if (steps != 0) {
					// Only the whole steps are consumed, so lastY goes to 200 and the 10 px left
					// over counts toward the next move.
					lastY -= steps * itemHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					// A tap picks the item under its row. With current 5 and 50 px rows, y 20 is
					// row 0, which is index 3, and y 120 is row 2, which is index 5.
					int index = currentItem - VISIBLE_ITEMS / 2 + (int) (event.getY() / itemHeight);
					// Taps on blank slots past either end are ignored.
					if (index >= 0 && index < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(this, index);
						}
						// Clicked listeners hear the index before the wheel moves to it.
						setCurrentItem(index);
					}
				}
				return true;
		}
		// Other actions go to LinearLayout's handling.
		return super.onTouchEvent(event);
	}
}
