package com.nordaza.code.activity.service;

import com.nordaza.code.base.BaseActivity;

/**
 * 修改密码。也提供注册、重置密码共用的密码规则：6-18位字符，不含空格。
 */
public class CurrentChangePassdActivity extends BaseActivity {

    /**
     * 密码为6-18位字符，不含空格
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,18}");
    }

    @Override
    protected void initHeader() {
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
