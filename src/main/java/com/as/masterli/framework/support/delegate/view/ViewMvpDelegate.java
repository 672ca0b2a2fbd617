package com.as.masterli.framework.support.delegate.view;

import android.os.Parcelable;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * Description: View 的 MVP 接口
 */

public interface ViewMvpDelegate<V extends MvpView,P extends MvpPresenter<V>> {

    /**
     * 当此视图附加到活动的 Window 上时被调用
     */
    void onAttachedToWindow();

    /**
     * 当视图从 Window 上移除时被调用
     */
    void onDetachedFromWindow();

    /**
     * 对应 View onRestoreInstanceState 生命周期
     * @param state Parcelable 视图层次结构
     */
    void onRestoreInstanceState(Parcelable state);

    /**
     * 对应 View onSaveInstanceState 生命周期
     * @return 返回视图的层次状态
     */
    Parcelable onSaveInstanceState();
}
