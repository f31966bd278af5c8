/*
 * Response wrapper with a single data field nesting another instance of this class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 忘记密码--重置密码
 */
public class UpdatePwd extends BaseModel {
    public UpdatePwd data = null;
}
