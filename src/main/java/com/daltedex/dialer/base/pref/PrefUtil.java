/*
 * Reads and writes typed values in the private settings file pref_default, with the same calls
 * PrefEssentialUtil makes on its own file. Both classes open their file through prefs(), which
 * asks BaseUtil for the app context, so BaseUtil.init must have run first.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The program's settings, kept in the settings file pref_default of the app context.
 */
public class PrefUtil {
    private static final String FILE = "pref_default";

    /**
     * Package-private so that PrefEssentialUtil shares it. Android caches each named file, so
     * calling this for every read and write does not reload the file.
     */
    static SharedPreferences prefs(String file) {
        return BaseUtil.getAppContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getKeyString(String key, String defValue) {
        return prefs(FILE).getString(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return prefs(FILE).getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return prefs(FILE).getLong(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return prefs(FILE).getBoolean(key, defValue);
    }

    /**
     * apply() writes in the background, so a crash right after the call can lose a value that
     * reads in this process already see.
     */
    public static void setKey(String key, String value) {
        prefs(FILE).edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        prefs(FILE).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        prefs(FILE).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        prefs(FILE).edit().putBoolean(key, value).apply();
    }

    public static void deleteKey(String key) {
        prefs(FILE).edit().remove(key).apply();
    }

    public static boolean containsKey(String key) {
        return prefs(FILE).contains(key);
    }
}
