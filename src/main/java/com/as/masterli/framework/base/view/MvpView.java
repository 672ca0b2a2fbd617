package com.as.masterli.framework.base.view;

/**
 * 视图接口 IView
 *
 */
public interface MvpView {

}
