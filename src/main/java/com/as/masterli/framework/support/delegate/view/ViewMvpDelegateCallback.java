/*
 * Exposes a custom View's superclass context and state-saving methods, so a delegate can reach the
 * framework behaviour that the View overrides.
 */
package com.as.masterli.framework.support.delegate.view;

import android.content.Context;
import android.os.Parcelable;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;
import com.as.masterli.framework.support.delegate.MvpDelegateCallback;

/**
 * Description: View 的 MVP 回调接口，提供对父类方法的访问
 */

public interface ViewMvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpDelegateCallback<V,P>{

    Context getSuperContext();

    /**
     * Lets a delegate reach the superclass restore step.
     */
    void superOnRestoreInstanceState(Parcelable state);

    Parcelable superOnSaveInstanceState();
}
