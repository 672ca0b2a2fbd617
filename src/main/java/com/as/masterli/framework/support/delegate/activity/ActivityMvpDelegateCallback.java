/*
 * Extends the shared delegate callback with hooks through which an Activity stores and returns the
 * extra data it keeps besides its presenter.
 */
package com.as.masterli.framework.support.delegate.activity;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;
import com.as.masterli.framework.support.delegate.MvpDelegateCallback;

/**因为Activity是作为View层被别人需要处理关联操作，所以不能简单的使用
 * <p>
 * 这里使用一个回调接口来获取MvpPresenter的引用
 * </p>
 */

public interface ActivityMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpDelegateCallback<V, P>{

    /**
     * Receives an object to hold as the saved instance, and its type is left open as Object.
     */
    void setSaveInstance(Object saveInstance);

    /**
     * 获取最近保存的用户数据
     * @return
     */
    Object getLastCustomNonConfigurationInstance();

    Object getNonLastCustomNonConfigurationInstance();

    /**
     * Activity 自行处理需要特殊保存的数据
     * @return
     */
    Object OnNonRetainCustomConfigurationInstance();
}
