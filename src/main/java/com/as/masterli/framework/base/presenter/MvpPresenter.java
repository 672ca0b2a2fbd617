package com.as.masterli.framework.base.presenter;

import com.as.masterli.framework.base.view.MvpView;

/**
 * 关联 V 控制层接口
 *
 */

public interface MvpPresenter<V extends MvpView>{

    /**
     * 绑定 V 层 View
     * @param mvpView
     */
    void attachView(V mvpView);

    /**
     * 释放 IView
     */
    void detachView();
}
