package com.as.masterli.framework.base.model;

/**
 * 数据请求接口 IModel
 *
 */
public interface MvpModel {

}
