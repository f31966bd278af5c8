/*
 * Base activity that installs a screen's layout and then lets each subclass fill in a shared title
 * bar. Every content setter either inflates a layout or receives a root view, stores it in
 * mViewBase and ends in setContentView(View), which attaches the view and calls the subclass's
 * initHeader, so header lookups run against an attached layout. The int-layout variants differ in
 * whether they scale the view by the application's screen width scale and whether they turn on the
 * translucent status flag before tinting the status bar. The show* helpers look up fixed title-bar
 * ids and set text, icons, visibility and click listeners. A single progress dialog is opened and
 * closed through two synchronized methods that share one field.
 */
package com.nordaza.code.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nordaza.code.R;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ParcelUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.code.widget.UIDialogUtil;
import com.nordaza.kutingshuo.base.BaseApplication;
import com.nordaza.utils.StatusBarUtils;

import java.util.concurrent.Future;

public abstract class TitleBarActivity extends Activity {

    /**
     * Root of the current content view, replaced on each content-setter call and available to
     * subclasses for their own lookups.
     */
    protected View mViewBase = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every other content setter funnels here. initHeader runs after super.setContentView so its
     * findViewById calls can find the title bar; run before the view is attached, those lookups
     * would return null.
     */
    @Override
    public void setContentView(View view) {
        mViewBase = view;
        super.setContentView(view);
        initHeader();
    }

    /**
     * 透明状态栏
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // Flags are edited on the window's layout params and take effect only once written back
        // through setAttributes below; on=true ORs in the translucent-status bit, false clears it
        // with AND-NOT, and all other flags are left unchanged.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Scales the inflated layout by the screen width factor like setContentView(int), but skips
     * the translucent status flag before tinting the status bar.
     */
    public void setContentViewSplash(int layoutResID) {
        mViewBase = View.inflate(this, layoutResID, (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(mViewBase, BaseApplication.screenWidthScale);
        setContentView(mViewBase);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.statusBarColor);

    }

    /**
     * Default path: inflate with no parent, scale by BaseApplication.screenWidthScale, attach
     * (which runs initHeader), then on API 19 or later make the status bar translucent, and
     * finally apply the status bar colour.
     */
    @Override
    public void setContentView(int layoutResID) {
        mViewBase = View.inflate(this, layoutResID, (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(mViewBase, BaseApplication.screenWidthScale);
        setContentView(mViewBase);

        // FLAG_TRANSLUCENT_STATUS exists from API 19, matching the @TargetApi on
        // setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        StatusBarUtils.setWindowStatusBarColor(this, R.color.statusBarColor);
    }

    /**
     * Like setContentView(int) but without the width scaling, so the layout keeps its inflated
     * sizes.
     */
    public void setContentViewLine(int layoutResID) {
        mViewBase = View.inflate(this, layoutResID, (ViewGroup) null);
        setContentView(mViewBase);

        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        StatusBarUtils.setWindowStatusBarColor(this, R.color.statusBarColor);
    }

    /**
     * Same steps as setContentViewSplash: scaled, no translucent flag, then the status bar tint.
     */
    public void setContentViewRelay(int layoutResID) {
        mViewBase = View.inflate(this, layoutResID, (ViewGroup) null);
        RelayoutViewTool.relayoutViewWithScale(mViewBase, BaseApplication.screenWidthScale);
        setContentView(mViewBase);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.statusBarColor);
    }

    /**
     * 初始化标题
     */
    protected abstract void initHeader();

    /**
     * color is a colour resource id, resolved through getResources before use; the layout must
     * contain titlebar_layout as a LinearLayout, since the lookup is not null-checked.
     */
    protected void setTitleBg(int color) {
        LinearLayout common_title_layout = (LinearLayout) findViewById(R.id.titlebar_layout);
        common_title_layout.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Unguarded, so the layout must contain titlebar_left_text. Only the text is set and shown; no
     * click listener is attached.
     */
    protected void showLeftButton(String text) {
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_left_text);
        common_title_left_txt_name.setText(text);
        common_title_left_txt_name.setVisibility(View.VISIBLE);
    }

    /**
     * The click target is the whole left container, while only the icon inside it is made visible.
     */
    protected void showLeftButton(View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        common_title_layout_left.setOnClickListener(listener);
        ImageView common_title_img_left = (ImageView) findViewById(R.id.titlebar_left_img);
        common_title_img_left.setVisibility(View.VISIBLE);
    }

    /**
     * Uses a separate left_layout_bt container. true shows it together with the icon; false sets
     * both to GONE so they take no space.
     */
    protected void showLeftButton(boolean b) {
        LinearLayout common_title_layout_left = (LinearLayout) findViewById(R.id.left_layout_bt);
        ImageView left_img = (ImageView) findViewById(R.id.titlebar_left_img);
        if (b) {
            left_img.setVisibility(View.VISIBLE);
            common_title_layout_left.setVisibility(View.VISIBLE);
        } else {
            left_img.setVisibility(View.GONE);
            common_title_layout_left.setVisibility(View.GONE);
        }
    }

    /**
     * Each view is checked with CheckUtil.isEmpty before use, so a layout lacking some of these
     * ids is handled view by view; strId is a string resource resolved with getString.
     */
    protected void showLeftButton(int strId, View.OnClickListener listener) {

        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_left_layout);
        if (!CheckUtil.isEmpty(common_title_layout_left))
            common_title_layout_left.setOnClickListener(listener);
        ImageView common_title_img_left = (ImageView) findViewById(R.id.titlebar_left_img);
        if (!CheckUtil.isEmpty(common_title_img_left)) {
            common_title_img_left.setVisibility(View.VISIBLE);
        }
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_left_text);
        if (!CheckUtil.isEmpty(common_title_left_txt_name)) {
            common_title_left_txt_name.setText(getString(strId));
            common_title_left_txt_name.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Sets and shows the centre title only when titlebar_center_text passes the same CheckUtil
     * guard.
     */
    protected void showTitle(String title) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_center_text);
        if (!CheckUtil.isEmpty(common_title_center_txt_title)) {
            common_title_center_txt_title.setText(title);
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unguarded counterpart of showRightImgButton that keeps whatever image the layout already
     * defines.
     */
    protected void showRightButton(View.OnClickListener listener) {
        RelativeLayout common_title_layout_right = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        common_title_layout_right.setOnClickListener(listener);
        ImageView common_title_img_right = (ImageView) findViewById(R.id.titlebar_right_imgview);
        common_title_img_right.setVisibility(View.VISIBLE);
    }

    /**
     * Sets only the right text from a string resource. No click listener is attached here, so pair
     * this with a listener-setting overload if the text must react to taps.
     */
    protected void showRightButton(int strId) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_right_text);
        if (!CheckUtil.isEmpty(common_title_center_txt_title)) {
            common_title_center_txt_title.setText(getString(strId));
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }
    }

    protected void showRightButton(String text) {
        TextView common_title_center_txt_title = (TextView) findViewById(R.id.titlebar_right_text);
        if (!CheckUtil.isEmpty(common_title_center_txt_title)) {
            common_title_center_txt_title.setText(text);
            common_title_center_txt_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * imgID is applied as the background of the right text view, not to the right ImageView;
     * showRightImgButton sets the image view instead.
     */
    protected void showRightButton(int imgID, View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        if (!CheckUtil.isEmpty(common_title_layout_left))
            common_title_layout_left.setOnClickListener(listener);
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        if (!CheckUtil.isEmpty(common_title_left_txt_name)) {
            common_title_left_txt_name.setBackgroundResource(imgID);
            common_title_left_txt_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts imgID into titlebar_right_imgview and shows it, with the listener on the whole right
     * container.
     */
    protected void showRightImgButton(int imgID, View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        if (!CheckUtil.isEmpty(common_title_layout_left))
            common_title_layout_left.setOnClickListener(listener);
        ImageView common_title_img_right = (ImageView) findViewById(R.id.titlebar_right_imgview);
        if (!CheckUtil.isEmpty(common_title_img_right)) {
            common_title_img_right.setImageResource(imgID);
            common_title_img_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values of 1 or more are treated as resource ids and shown, and anything else hides that part
     * with GONE. For example, (0, R.string.x, l) hides the icon and shows only the text. Views are
     * not null-checked, so all three ids must exist.
     */
    protected void showRightButton(int imgID, int strid, View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        common_title_layout_left.setOnClickListener(listener);
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        ImageView common_title_img_right = (ImageView) findViewById(R.id.titlebar_right_imgview);

        if (imgID >= 1) {
            common_title_img_right.setImageResource(imgID);
            common_title_img_right.setVisibility(View.VISIBLE);
        } else {
            common_title_img_right.setVisibility(View.GONE);
        }
        if (strid >= 1) {
            common_title_left_txt_name.setText(getResources().getString(strid));
            common_title_left_txt_name.setVisibility(View.VISIBLE);
        } else {
            common_title_left_txt_name.setVisibility(View.GONE);
        }
    }

    /**
     * Unguarded version of showRightButton(String) that also sets the listener on the right
     * container.
     */
    protected void showRightButton(String text, View.OnClickListener listener) {
        RelativeLayout common_title_layout_left = (RelativeLayout) findViewById(R.id.titlebar_right_layout);
        common_title_layout_left.setOnClickListener(listener);
        TextView common_title_left_txt_name = (TextView) findViewById(R.id.titlebar_right_text);
        common_title_left_txt_name.setText(text);
        common_title_left_txt_name.setVisibility(View.VISIBLE);
    }


    /**
     * The one progress dialog shared by startProgressBar and closeProgressBar; both methods are
     * synchronized on this activity, so opening and closing do not interleave.
     */
    private Dialog progressBarDialog;

    /**
     * A new dialog is built only when none exists or the previous one is no longer showing, so
     * repeated calls while one is visible do nothing. The view is inflated from a layout looked up
     * by name, scaled, and built on the top-level activity. A message above 0 is a string resource
     * for the loading text; otherwise the layout's default text stays. Whether the dialog is
     * displayed depends on UIDialogUtil.buildDialog.
     */
    public synchronized void startProgressBar(int message, final boolean canCancel, boolean canFinish, Future<JsonObject> json) {
        if (progressBarDialog == null || !progressBarDialog.isShowing()) {
            View viewProgressBar = View.inflate(getTopActivity(), ParcelUtil.getLayoutId("library_common_dialog_progressbar"), (ViewGroup) null);
            RelayoutViewTool.relayoutViewWithScale(viewProgressBar, BaseApplication.screenWidthScale);
            progressBarDialog = UIDialogUtil.getInstance().buildDialog(getTopActivity(), viewProgressBar, false);
            TextView titleTest = (TextView) viewProgressBar.findViewById(ParcelUtil.getItemId("library_common_dialog_loading_txt"));
            if (message > 0) {
                titleTest.setText(getString(message));
            }
            progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Back closes the dialog and consumes the key only when canCancel is true;
                    // otherwise returning false leaves the key to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && canCancel) {
                        closeProgressBar();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Returns true only if a showing dialog was dismissed here, and false when there was none or
     * it was already hidden. The field keeps the dismissed dialog, and startProgressBar replaces
     * it on its next call.
     */
    public synchronized boolean closeProgressBar() {
        boolean catcNetWork = false;
        if (progressBarDialog != null && progressBarDialog.isShowing()) {
            progressBarDialog.dismiss();
            catcNetWork = true;
        }
        return catcNetWork;
    }

    /**
     * Climbs getParent until it reaches an activity with no parent. A standalone activity returns
     * itself; one embedded in parent activities returns the outermost one.
     */
    public Activity getTopActivity() {
        Activity activity = this;
        while (activity.getParent() != null) {
            activity = activity.getParent();
        }
        return activity;
    }
}
