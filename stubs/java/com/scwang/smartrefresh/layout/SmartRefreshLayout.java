/*
 * Stand-in for SmartRefreshLayout 1.0 (not served by any registry): a plain layout that holds the
 * list. There is no drag here: autoRefresh() stands for a pull and calls the listener's onRefresh.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private RefreshState state = RefreshState.None;
    private OnRefreshLoadmoreListener listener;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    /** Load-more scrolling options: without a drag there is nothing for them to change. */
    public void setEnableAutoLoadmore(boolean enable) {
    }

    public void setEnableScrollContentWhenLoaded(boolean enable) {
    }

    public void setEnableFooterFollowWhenLoadFinished(boolean enable) {
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
    }

    /** A pull: refreshes (calls onRefresh) unless refresh is off or one is running already. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        state = RefreshState.Refreshing;
        if (listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    public RefreshLayout finishRefresh() {
        state = RefreshState.None;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        state = RefreshState.None;
        return this;
    }
}
