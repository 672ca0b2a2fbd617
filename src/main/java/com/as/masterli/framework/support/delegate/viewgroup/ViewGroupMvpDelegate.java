/*
 * Lists the window attach and detach callbacks, and the state save and restore callbacks, that a
 * ViewGroup forwards to its MVP delegate.
 */
package com.as.masterli.framework.support.delegate.viewgroup;

import android.os.Parcelable;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * Description: ViewGroup 的 MVP 接口
 */

public interface ViewGroupMvpDelegate<V extends MvpView,P extends MvpPresenter<V>> {

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onRestoreInstanceState(Parcelable state);

    /**
     * Returns the state that is handed back to the framework.
     */
    Parcelable onSaveInstanceState();
}
