/*
 * Gives LinearLayout params that match the parent in both width and height.
 */
package com.daltedex.smartdialer.utils;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Layout params that the tab pages use.
 */
public class LayoutParaUtil {

    public static LinearLayout.LayoutParams fullPara() {
        // A new object on each call, so a caller may change it.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
