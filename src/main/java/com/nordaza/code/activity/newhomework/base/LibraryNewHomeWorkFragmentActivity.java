/*
 * Abstract FragmentActivity base that inflates a layout resource with no parent, passes the view
 * tree and the application-wide screenWidthScale to RelayoutViewTool, and then installs it as the
 * content view. The second variant also turns on the translucent status bar window flag on API 19
 * and above.
 */
package com.nordaza.code.activity.newhomework.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

/**
 * fragmentactivity基类
 */
public abstract class LibraryNewHomeWorkFragmentActivity
        extends FragmentActivity {

    //-------------------------------------结构-------------------------------------
    //----单元中fragment接口
    public interface NewHomeWorkInterface {
    }


    //-------------------------------------页面设置-------------------------------------
    /**
     * 设置页面布局并按屏幕比例适配
     */
    public void setNewHomeWorkContentView(int layout) {

        View contentView = View.inflate(this, layout, null);
        // 屏幕适配
        RelayoutViewTool.relayoutViewWithScale(
                contentView,
                BaseApplication.screenWidthScale);
        // Scaling runs before setContentView, so the tree is adjusted before it is attached to the
        // window.
        setContentView(contentView);
    }

    /**
     * 设置页面布局并按屏幕比例适配，同时启用透明状态栏
     */
    public void setIkbHomeWorkContentView(int layout) {

        View contentView = View.inflate(this, layout, null);
        // 屏幕适配
        RelayoutViewTool.relayoutViewWithScale(
                contentView,
                BaseApplication.screenWidthScale);
        setContentView(contentView);

        // 透明状态栏（API 19 及以上）
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set or cleared, and the other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The new flags reach the window only once the params are passed back through
        // setAttributes.
        win.setAttributes(winParams);
    }
}
