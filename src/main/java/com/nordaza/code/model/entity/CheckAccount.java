/*
 * Response wrapper whose only own field, data, nests another instance of this class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 获取账号信息
 */

public class CheckAccount extends BaseModel {

    public CheckAccount data = null;
}
