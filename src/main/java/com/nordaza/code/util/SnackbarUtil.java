/*
 * Shows short Snackbar messages, either plain or with an action button. The action variant
 * recolours the message, the action text and the action background before showing.
 */
package com.nordaza.code.util;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.nordaza.code.R;

public class SnackbarUtil {
    private static int defaultFont = 20;

    public static void showSnackMsg(View mContext, String showMsg) {
        // This variant applies no styling, so it uses the default Snackbar colours.
        Snackbar.make(mContext, showMsg, Snackbar.LENGTH_SHORT).show();
    }

    public static void showSnackMsg(View mContext, String showMsg, String touchMsg, View.OnClickListener onClickListener) {
        Snackbar snackbar = Snackbar.make(mContext, showMsg, Snackbar.LENGTH_SHORT)
                .setAction(touchMsg, onClickListener)
                .setActionTextColor(mContext.getResources().getColor(R.color.font_color));
        // Styling must happen before show so the first drawn frame already has the app colours.
        setSechbarStyle(snackbar);
        snackbar.show();
    }
    public static void setSechbarStyle(Snackbar snackbar){
        View sbview = snackbar.getView();
        // The message and action views are looked up by the design library's own ids inside the
        // Snackbar view.
        TextView main_textView = (TextView) sbview.findViewById(R.id.snackbar_text);
        main_textView.setTextColor(sbview.getResources().getColor(R.color.font_color));
        TextView right_textView = (TextView) sbview.findViewById(R.id.snackbar_action);
        right_textView.setTextColor(sbview.getResources().getColor(R.color.choosebox_bg));
        // A transparent background leaves only the coloured action text visible.
        sbview.findViewById(R.id.snackbar_action).setBackgroundColor(sbview.getResources().getColor(R.color.transparent));
    }
}
