package com.daltedex.permission.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The permission module's application context and its own settings file; the app sets it once at
 * start.
 */
public class ModelManager {
    private static final String PREF_FILE = "permission_pref";

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
}
