/*
 * Both methods return the smartdialer class's result unchanged, so module code needs only this
 * class.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;

/**
 * Sizes in pixels: hands on to smartdialer.utils.DimentionUtil.
 */
public class DimentionUtil {

    public static int dp2px(float dp) {
        return com.daltedex.smartdialer.utils.DimentionUtil.dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        return com.daltedex.smartdialer.utils.DimentionUtil.getScreenWidth(context);
    }
}
