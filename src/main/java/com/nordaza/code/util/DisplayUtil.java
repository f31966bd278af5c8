/*
 * Converts dp to whole pixels using the context's screen density, rounding half up: 3dp at density
 * 1.5 gives 4.5 + 0.5, so 5.
 */
package com.nordaza.code.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp 转为像素（四舍五入）
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
