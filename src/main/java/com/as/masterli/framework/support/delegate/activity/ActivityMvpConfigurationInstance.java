/*
 * Holds an Activity's presenter together with an arbitrary caller-supplied object in one mutable
 * container, so that both can be handed over as a single value. Either field can be replaced later
 * through its setter.
 */
package com.as.masterli.framework.support.delegate.activity;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * 保存到公共组件 MvpConfigurationInstance
 *
 * Description: 存放 Activity 相关的配置信息，例如：Presenter 对象
 *              以及其他用户所需存储的对象
 */
public class ActivityMvpConfigurationInstance<V extends MvpView,P extends MvpPresenter<V>> {

    private P presenter;  //Activity 相关的 Presenter 对象
    /**
     * Kept as Object with no checks, so callers must cast it back to whatever type they stored.
     */
    private Object customConfigurationInstance;  //用户所需信息

    public ActivityMvpConfigurationInstance(P presenter, Object customConfigurationInstance) {
        this.presenter = presenter;
        this.customConfigurationInstance = customConfigurationInstance;
    }

    public P getPresenter() {
        return presenter;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public Object getCustomConfigurationInstance() {
        return customConfigurationInstance;
    }

    public void setCustomConfigurationInstance(Object customConfigurationInstance) {
        this.customConfigurationInstance = customConfigurationInstance;
    }
}
