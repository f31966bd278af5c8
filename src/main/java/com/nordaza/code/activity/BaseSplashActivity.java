/*
 * initContentView sets the full-screen layout first and then calls the subclass's initViews, so
 * views looked up in initViews already exist; the header stays empty and sharing is turned off.
 */
package com.nordaza.code.activity;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.util.PermissionsChecker;

/**
 * 启动页基类：全屏布局（不设透明状态栏），没有标题栏，也没有分享。
 */
public abstract class BaseSplashActivity extends BaseActivity {

    /** 启动时检查运行权限，子类在 onCreate 中创建 */
    protected PermissionsChecker permissionsChecker;

    /**
     * 设置启动页布局，然后初始化界面
     */
    protected void initContentView(int layoutResID) {
        setContentViewSplash(layoutResID);
        initViews();
    }

    protected abstract void initViews();

    @Override
    protected void initHeader() {
    }

    @Override
    public boolean shareMide() {
        return false;
    }
}
