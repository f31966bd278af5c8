/*
 * Response wrapper with a single data field that nests another instance of this class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 忘记密码--输入手机号
 */
public class Forgetpwd extends BaseModel {
    
    public Forgetpwd data = null;
}
