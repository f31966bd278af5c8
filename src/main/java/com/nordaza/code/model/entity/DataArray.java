/*
 * Wrapper whose data field holds a list of nested instances of this same class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 获取数据<br/>
 * 有的接口数组没名字直接是数组类型 和返回数据放在一层array里面的数据就用这个
 */

public class DataArray extends BaseModel {

    public List<DataArray> data = null;

}
