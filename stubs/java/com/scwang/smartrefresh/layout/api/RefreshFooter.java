/*
 * Stand-in for SmartRefreshLayout 1.0's RefreshFooter interface (not served by any registry): the
 * members the app's CustomRefreshFooter implements.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);

    /** Milliseconds the layout waits before closing the footer. */
    int onFinish(RefreshLayout layout, boolean success);

    boolean setLoadmoreFinished(boolean finished);

    boolean isSupportHorizontalDrag();

    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);
}
