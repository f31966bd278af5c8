/*
 * A dialog using the loading_dialog style and netloading_dialog layout that the user cannot
 * cancel, so the code that shows it must dismiss it.
 */
package com.nordaza.code.widget;

import android.app.Dialog;
import android.content.Context;

import com.nordaza.code.R;

/**
 * 加载中对话框（样式同 UIDialogUtil.createLoadingDialog）。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.netloading_dialog);
        setCancelable(false);
    }
}
