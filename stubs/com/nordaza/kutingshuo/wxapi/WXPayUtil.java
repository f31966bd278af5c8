/*
 * Stand-in for the app's WeChat-pay wrapper (com.nordaza.kutingshuo.wxapi.WXPayUtil), which needs the
 * WeChat SDK and a WeChat client that no registry serves. Here nothing is ever charged: every pay
 * request is answered "not paid" (the pay state PayEntity.payALipayStatus stays false).
 */
package com.nordaza.kutingshuo.wxapi;

import android.content.Context;

import com.nordaza.code.model.PayEntity;

public class WXPayUtil {

    private static WXPayUtil instance = null;

    public static synchronized WXPayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WXPayUtil();
        }
        return instance;
    }

    /**
     * Hands an order to WeChat pay. No WeChat client here: the answer is always "not paid".
     */
    public boolean pay(Context context, PayEntity order) {
        com.nordaza.alipay.PayEntity.setPayALipayStatus(false);
        return false;
    }
}
