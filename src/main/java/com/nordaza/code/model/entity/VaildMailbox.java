/*
 * Response wrapper whose data field holds a list of instances of this class.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

import java.util.List;

/**
 * 验证邮箱
 */
public class VaildMailbox extends BaseModel {
    public List<VaildMailbox> data = null;
}
