/*
 * Sends messages to Android's log at info, debug, warning and error level, each through format().
 * The Class overloads log under the class's simple name by handing on to the String-tag methods.
 */
package com.daltedex.base.tplog;

import android.util.Log;

/**
 * The program's log. A message with arguments is a String.format pattern; the tag is a string or
 * the simple name of a class.
 */
public class TLog {

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void i(Class<?> tag, String msg, Object... args) {
        i(tag.getSimpleName(), msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void d(Class<?> tag, String msg, Object... args) {
        d(tag.getSimpleName(), msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(Class<?> tag, String msg, Object... args) {
        e(tag.getSimpleName(), msg, args);
    }

    public static void printStackTrace(Throwable t) {
        Log.e("TLog", Log.getStackTraceString(t));
    }

    /**
     * With no arguments the message is returned as it is, so a lone message holding a % sign is
     * never parsed, and a null message becomes "null". A pattern that doesn't fit its arguments,
     * such as "%d" with "x", throws inside String.format and is logged raw instead.
     */
    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
