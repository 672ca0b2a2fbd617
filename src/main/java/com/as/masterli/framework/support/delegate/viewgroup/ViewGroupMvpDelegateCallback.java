/*
 * Same superclass-access contract as the View variant, typed for ViewGroups, so a delegate can
 * call the group's inherited context and state methods.
 */
package com.as.masterli.framework.support.delegate.viewgroup;

import android.content.Context;
import android.os.Parcelable;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;
import com.as.masterli.framework.support.delegate.MvpDelegateCallback;

/**
 * Description: ViewGroup 的 MVP 回调接口，提供对父类方法的访问
 */

public interface ViewGroupMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpDelegateCallback<V,P>{

    /**
     * Gives the delegate the Context as the superclass sees it.
     */
    Context getSuperContext();

    void superOnRestoreInstanceState(Parcelable state);

    Parcelable superOnSaveInstanceState();
}
