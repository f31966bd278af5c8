/*
 * Wraps the static payment state: init clears a result that has already been handled so the next
 * payment starts from 0, and setPayPage only stores the page path.
 */
package com.nordaza.code.activity.pay;

import com.nordaza.alipay.PayEntity;

/**
 * 支付会话：支付状态本身是 com.nordaza.alipay.PayEntity 的静态状态（支付网页写入，各页面 onResume 读取）。
 */
public class PayManager {

    /** 微信支付网页的路径 */
    private static String payPage = "";

    /**
     * 主界面回到前台时调用（此时当前标签页已先处理过支付结果）：
     * 已处理过的结果（isSuccess_pay == 2）清除，下一次支付从头开始。
     */
    public static void init() {
        if (PayEntity.isSuccess_pay == 2) {
            PayEntity.isSuccess_pay = 0;
            PayEntity.setPayALipayStatus(false);
        }
    }

    public static void setPayPage(String page) {
        payPage = page;
    }
}
