/*
 * Base FragmentActivity for reading screens: it inflates a layout, scales it to the screen width,
 * sets it as content and turns on a translucent status bar on KitKat and later. It also declares
 * the callbacks a reading host implements to download a book and open the choose screen.
 */
package com.nordaza.code.activity.newread.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nordaza.code.model.model.NewReadBook;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

public abstract class LibraryNewReadFragmentActivity extends FragmentActivity {
    /**新支付广播 ACTION*/
    public static String NEW_READ_PAY_ACTION = "new_read_pay_action";

    public void setNewReadContentView(int layoutResID) {

        View view = View.inflate(this, layoutResID, (ViewGroup) null);
        // Scaling happens before setContentView and uses the app-wide screenWidthScale.
        RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);


        setContentView(view);

        // setTranslucentStatus targets API 19, so this check keeps it from running on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; the other window flags are kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public interface NewReadInterface {
        // 下载书籍
        void downloadBook();

        // 阅读点读选择
        void openReadChooseDialog(NewReadBook newReadBook);
    }
}
