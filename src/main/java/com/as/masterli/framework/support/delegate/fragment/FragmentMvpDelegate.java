package com.as.masterli.framework.support.delegate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.as.masterli.framework.base.presenter.MvpPresenter;
import com.as.masterli.framework.base.view.MvpView;

/**
 * Description: Fragment 的 Mvp 处理接口
 */

public interface FragmentMvpDelegate<V extends MvpView,P extends MvpPresenter<V>> {

    /**
     * 对应 Fragment onActivityCreated 生命周期
     */
    void onActivityCreated(Bundle savedInstanceState);

    /**
     * 对应 Fragment onAttach 生命周期
     * @param context
     */
    void onAttach(Context context);

    /**
     * 对应 Fragment onCreate 生命周期
     * @param savedInstanceState
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * 对应 Fragment onDestroy 生命周期
     */
    void onDestroy();

    /**
     * 对应 Fragment onDestroyView 生命周期
     */
    void onDestroyView();

    /**
     * 对应 Fragment onDetach 生命周期
     */
    void onDetach();

    /**
     * 对应 Fragment onPause 生命周期
     */
    void onPause();

    /**
     * 对应 Fragment onResume 生命周期
     */
    void onResume();

    /**
     * 对应 Fragment onSaveInstanceState 生命周期
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * 对应 Fragment onStart 生命周期
     */
    void onStart();

    /**
     * 对应 Fragment onStop 生命周期
     */
    void onStop();

    /**
     * 对应 Fragment onViewCreated 生命周期
     * @param view
     * @param savedInstanceState
     */
    void onViewCreated(View view, Bundle savedInstanceState);

}
