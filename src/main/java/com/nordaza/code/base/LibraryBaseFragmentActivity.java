/*
 * Base class for fragment screens. Each layout is inflated, scaled to the screen width ratio and
 * then set. Resume and pause are reported to Umeng analytics so that sessions are recorded per
 * screen.
 */
package com.nordaza.code.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 放 Fragment 的界面的基类（FragmentActivity 版的 BaseActivity）：布局按屏幕宽度缩放，
 * 页面统计同 BaseActivity。
 */
public abstract class LibraryBaseFragmentActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent drops the root view's XML layout parameters. The scaling then
        // runs on the whole tree before it is attached.
        View view = View.inflate(this, layoutResID, (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause must be called in pairs, each after the matching
        // super call, for the page timing to be counted.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
