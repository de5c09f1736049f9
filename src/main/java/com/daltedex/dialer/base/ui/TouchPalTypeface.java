package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The program's icon font, in the assets; a letter stands for an icon.
 */
public class TouchPalTypeface {
    public static final Typeface ICON1_V6 =
            Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), "icon1_v6.ttf");
}
