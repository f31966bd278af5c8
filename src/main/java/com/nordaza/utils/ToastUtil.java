/*
 * Shows a short toast with the given message, and shows nothing when the context is null.
 */
package com.nordaza.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示一条短提示；context 为 null（如界面已关闭）时不显示
     */
    public static void superToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
