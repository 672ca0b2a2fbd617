package com.as.masterli.framework.base.model.impl;

import com.as.masterli.framework.base.model.MvpModel;

/**
 * 数据请求接口 IModel 的基础实现
 *
 */
public class MvpBaseModel implements MvpModel{

}
