package com.as.masterli.framework.support.delegate;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * How a delegate gets the presenter of the View layer it serves.
 */
public interface MvpDelegateCallback<V extends MvpView, P extends MvpPresenter<V>> {

    P getPresenter();
}
