/*
 * Keeps the payment outcome in static fields shared across the whole process, so a value written
 * when the payment page returns stays visible to every screen until something overwrites it, as
 * PayManager.init does.
 */
package com.nordaza.alipay;

/**
 * 支付状态：支付网页返回后（WebActivity）记下支付是否成功和交易号，各页面 onResume 时读取并清除。
 */
public class PayEntity {
    /** 支付网页报告支付成功 */
    public static boolean payALipayStatus = false;
    /** 1 支付成功，2 已处理 */
    public static int isSuccess_pay = 0;
    /** 交易号 */
    public static String payTracode = "";

    public static boolean isPayALipayStatus() {
        return payALipayStatus;
    }

    public static void setPayALipayStatus(boolean status) {
        payALipayStatus = status;
    }

    public static void setPayTracode(String tracode) {
        payTracode = tracode;
    }
}
