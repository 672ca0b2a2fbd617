package com.as.masterli.framework.support.delegate.activity;

import android.os.Bundle;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * Description: ActivityMvpDelegate 接口
 *
 */

public interface ActivityMvpDelegate<V extends MvpView,P extends MvpPresenter<V>> {

    /**
     * View 绑定到 Window 期间调用
     */
    void onAttachedToWindow();

    /**
     * View 的内容发生改变时调用
     */
    void onContentChanged();

    /**
     * Activity 尚未完全初始化构造调用
     * @param savedInstanceState 保存实例参数
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 对应 Activity 的 onDestroy 生命周期
     */
    void onDestroy();

    /**
     * 对应 Activity 的 onPause 生命周期
     */
    void onPause();

    /**
     * 对应 Activity 的 onRestart 生命周期
     */
    void onRestart();

    /**
     * 对应 Activity 的 onResume 生命周期
     */
    void onResume();

    /**
     * 保存传入实例参数中
     * @param outState Activity实例参数
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 对应 Activity 的 onStart 生命周期
     */
    void onStart();

    /**
     * 对应 Activity 的 onStop 生命周期
     */
    void onStop();

    /**
     * 获取最近一次配置变更前保存的用户数据
     */
    Object getLastCustomNonConfigurationInstance();

    /**
     * 配置变更时保存需要保留的数据
     */
    Object onRetainCustomNonConfigurationInstance();
}
