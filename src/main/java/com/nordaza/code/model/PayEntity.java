/*
 * Response to a WeChat pay order request, with its data nested as the same type.
 */
package com.nordaza.code.model;

import com.nordaza.code.base.BaseModel;

/**
 * 微信支付下单的返回，data 交给 WXPayUtil.pay。
 */
public class PayEntity extends BaseModel {

    public PayEntity data = null;
}
