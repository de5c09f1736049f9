/*
 * Reads and writes typed values in the settings file pref_essential, opening it each time through
 * PrefUtil.prefs, which takes the context from BaseUtil. Writes use apply(), so later reads in
 * this process see them at once while the disk write happens in the background. Reading a key that
 * was stored under another type throws ClassCastException.
 */
package com.daltedex.dialer.base.pref;

/**
 * Settings that the program keeps apart from the others (consent, app state, account), in a file
 * of their own.
 */
public class PrefEssentialUtil {
    private static final String FILE = "pref_essential";

    public static String getKeyString(String key, String defValue) {
        return PrefUtil.prefs(FILE).getString(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return PrefUtil.prefs(FILE).getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return PrefUtil.prefs(FILE).getLong(key, defValue);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return PrefUtil.prefs(FILE).getBoolean(key, defValue);
    }

    /**
     * A null value removes the key, as putString does in SharedPreferences.
     */
    public static void setKey(String key, String value) {
        PrefUtil.prefs(FILE).edit().putString(key, value).apply();
    }

    public static void setKey(String key, int value) {
        PrefUtil.prefs(FILE).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        PrefUtil.prefs(FILE).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, boolean value) {
        PrefUtil.prefs(FILE).edit().putBoolean(key, value).apply();
    }

    public static void deleteKey(String key) {
        PrefUtil.prefs(FILE).edit().remove(key).apply();
    }

    public static boolean containsKey(String key) {
        return PrefUtil.prefs(FILE).contains(key);
    }
}
