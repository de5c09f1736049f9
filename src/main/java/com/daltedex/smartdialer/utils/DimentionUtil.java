/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * Sizes in pixels.
 */
public class DimentionUtil {

    public static int dp2px(float dp) {
        // For example, 10 dp at density 2.75 gives 27.5, which rounds to 28 px.
        return Math.round(dp * BaseUtil.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
