/*
 * A load-more footer for the SmartRefreshLayout library that shows one fixed text passed in at
 * construction. The layout drives it through the RefreshFooter callbacks. Every callback here is
 * empty, so the footer's look never changes while it is pulled, released or finished. It only
 * reports a translate spinner style and returns itself as its view.
 */
package com.mirotro.jdanfc.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.mirotro.jdanfc.R;

public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {

    public CustomRefreshFooter(Context context, String str) {
        super(context);
        // With this as the root, View.inflate attaches the layout's children to this LinearLayout
        // and returns this, so the lookup below searches those children.
        View inflate = View.inflate(context, R.layout.widget_custom_refresh_footer, this);
        ((TextView) inflate.findViewById(R.id.tv_refresh_footer)).setText(str);
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int i, int extendHeight) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onLoadmoreReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // Returning 0 asks the layout for no extra delay before the footer closes.
        return 0;
    }

    @Override
    public boolean setLoadmoreFinished(boolean finished) {
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is pulled, instead of being
        // stretched.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

}
