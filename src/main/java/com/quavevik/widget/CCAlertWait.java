package com.quavevik.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Modal "please wait" box with a title and a message.
 */
public class CCAlertWait extends ProgressDialog {

    public CCAlertWait(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setIndeterminate(true);
    }
}
