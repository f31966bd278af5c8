/*
 * Shows a two-item drop-down menu under an anchor view and reports item clicks through
 * PopupWinInterface. One static PopupWindow is shared by showPupupRead, dismissPopup and the click
 * handlers. A call made while that popup is showing closes it instead of opening a new one, and
 * every path that dismisses it also clears the reference.
 */
package com.nordaza.code.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordaza.code.R;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.RelayoutViewTool;
import com.nordaza.kutingshuo.base.BaseApplication;

public class PopupWindowUtil {
    /**
     * Shared by all callers, so only one menu popup is tracked at a time.
     */
    private static PopupWindow popupWindow = null;
    private static PopupWindowUtil popupWindowUtil = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PopupWindowUtil getInstance() {
        if (CheckUtil.isEmpty(popupWindowUtil)) {
            popupWindowUtil = new PopupWindowUtil();
        }
        return popupWindowUtil;
    }

    public static void dismissPopup(){
        // A popup that is set but not showing is left as it is here, and the next show call
        // replaces it.
        if (!CheckUtil.isEmpty(popupWindow)
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * 弹出菜单
     */
    public static void showPupupRead(Context context,
                                     int iText, View parentView, int showType,
                                     final PopupWinInterface popupWinInterface
    ) {
        try {
            // Toggle behaviour: while the menu is up, this call only dismisses it and returns
            // without building a new one.
            if (!CheckUtil.isEmpty(popupWindow)
                    && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View view = layoutInflater.inflate(R.layout.popupwindow_read_layout, null);
                TextView popup_msg_menu1 = (TextView)view.findViewById(R.id.popup_msg_menu1);
                // iText picks the first item's label: 0 shows "单元循环", and any other value, for
                // example 1, shows "继续播放".
                if (iText == 0) {
                    popup_msg_menu1.setText("单元循环");
                }else {
                    popup_msg_menu1.setText("继续播放");
                }
                view.findViewById(R.id.popup_msg_menu1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismissal, then the reference is cleared so the
                        // next show call builds a fresh popup.
                        if (!CheckUtil.isEmpty(popupWinInterface)) {
                            popupWinInterface.onMenuItem1Click();
                        }
                        if (!CheckUtil.isEmpty(popupWindow)) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });

                view.findViewById(R.id.popup_msg_menu2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as the first item: notify, then dismiss and clear the shared
                        // reference.
                        if (!CheckUtil.isEmpty(popupWinInterface)) {
                            popupWinInterface.onMenuItem2Click();
                        }
                        if (!CheckUtil.isEmpty(popupWindow)) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }
                });
                // A popup that is set but not showing holds an old view, so it is replaced.
                popupWindow = null;
                if (CheckUtil.isEmpty(popupWindow)) {
                    // The inflated layout is scaled to the screen before it is wrapped, so the
                    // popup measures the scaled size.
                    RelayoutViewTool.relayoutViewWithScale(view, BaseApplication.screenWidthScale);
                    popupWindow = new PopupWindow(view,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Not focusable and not outside-touchable, so touches elsewhere reach the views
                // underneath and the menu stays open until an item is clicked or dismissPopup is
                // called.
                popupWindow.setFocusable(false);
                popupWindow.setOutsideTouchable(false);
                // Anchored below parentView at the same left edge and shifted up by 10 pixels.
                popupWindow.showAsDropDown(parentView, 0, -10);
            }
        } catch (Exception e) {
            // Any failure while building or showing is printed only, and the caller gets no
            // signal.
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the menu items. This popup only invokes the first two.
     */
    public interface PopupWinInterface{
        void onMenuItem1Click();
        void onMenuItem2Click();
        void onMenuItem3Click();
    }
}
