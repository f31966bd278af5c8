/*
 * Walks a view tree depth-first and multiplies pixel sizes by one factor: fixed widths and
 * heights, margins, padding and TextView text size. Each call changes the views in place, so
 * scaling the same tree twice applies the factor twice.
 */
package com.nordaza.code.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 布局按 720x1280 的设计稿以像素写成；这里把整棵视图树按比例（BaseApplication.screenWidthScale）
 * 缩放：宽高（不含 match_parent/wrap_content）、边距、内边距和文字大小。
 */
public class RelayoutViewTool {

    public static void relayoutViewWithScale(View view, float scale) {
        // With a factor of 1, every value would round back to itself, so the walk is skipped.
        if (view == null || scale == 1) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning.
            if (params.width > 0) {
                params.width = scaleValue(params.width, scale);
            }
            if (params.height > 0) {
                params.height = scaleValue(params.height, scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
                margin.leftMargin = scaleValue(margin.leftMargin, scale);
                margin.topMargin = scaleValue(margin.topMargin, scale);
                margin.rightMargin = scaleValue(margin.rightMargin, scale);
                margin.bottomMargin = scaleValue(margin.bottomMargin, scale);
            }
            // Setting the params again makes the parent lay the view out with the new sizes.
            view.setLayoutParams(params);
        }
        view.setPadding(scaleValue(view.getPaddingLeft(), scale), scaleValue(view.getPaddingTop(), scale),
                scaleValue(view.getPaddingRight(), scale), scaleValue(view.getPaddingBottom(), scale));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the new size is set in pixel units as well; using sp
            // would apply the density a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                relayoutViewWithScale(group.getChildAt(i), scale);
            }
        }
    }

    private static int scaleValue(int value, float scale) {
        // Each value is rounded separately, so 15px at 0.75 becomes 11.25, which rounds to 11.
        return Math.round(value * scale);
    }
}
