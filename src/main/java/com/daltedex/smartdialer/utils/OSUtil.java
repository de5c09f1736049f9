package com.daltedex.smartdialer.utils;

/**
 * The phone's maker, as the permission module reads it.
 */
public class OSUtil {

    public static boolean isHuawei() {
        return com.daltedex.permission.utils.OSUtil.isHuawei();
    }
}
