/*
 * Response wrapper whose payload is a nested instance of this class, held in data.
 */
package com.nordaza.code.model.entity;

import com.nordaza.code.base.BaseModel;

/**
 * 修改手机号
 */
public class UpdateMobileEntity extends BaseModel {
    public UpdateMobileEntity data = null;
}
