/*
 * Tells the phone's maker by comparing Build.MANUFACTURER with fixed names, ignoring case;
 * isHuawei also counts honor as Huawei.
 */
package com.daltedex.permission.utils;

import android.os.Build;

/**
 * The phone's maker, read from Build.MANUFACTURER.
 */
public class OSUtil {

    public static boolean isHuawei() {
        return isMaker("huawei") || isMaker("honor");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    /**
     * Only a whole-string match counts, so a maker string with extra words around the name would
     * not match.
     */
    private static boolean isMaker(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
