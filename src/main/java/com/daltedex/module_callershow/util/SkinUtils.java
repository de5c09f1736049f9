/*
 * Looks up colors and drawables by resource id through the application context that BaseUtil
 * holds.
 */
package com.daltedex.module_callershow.util;

import android.graphics.drawable.Drawable;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class SkinUtils {

    public static int getColor(int id) {
        return BaseUtil.getAppContext().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return BaseUtil.getAppContext().getResources().getDrawable(id);
    }

}
