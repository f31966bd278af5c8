/*
 * Response wrapper whose only own field, data, nests another instance of this class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 忘记密码--验证邮箱、忘记密码--验证手机
 */

public class ForgetPwdMailbox extends BaseModel {

    public ForgetPwdMailbox data = null;

}
