package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;

/**
 * Key points of the app's life in the log.
 */
public class CustomLogUtil {

    public static void keyLog(String tag, String msg) {
        TLog.i(tag, msg);
    }

    public static void keyEventLog(Object who, String event) {
        TLog.i(who.getClass().getSimpleName(), "key event: " + event);
    }
}
