package com.daltedex.smartdialer.model;

import android.content.Context;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.debug.TExceptionHandler;

/**
 * Holds the app context for the app's models and sets up the process's crash handler.
 */
public class ModelManager {
    private static ModelManager sInst;
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (sInst == null) {
            sInst = new ModelManager();
        }
    }

    public static ModelManager getInst() {
        return sInst;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setupExceptionHandler() {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof TExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new TExceptionHandler());
        }
    }

    /** A service process sets up the same environment as the app: the crash handler. */
    public static void setupEnvironment(Context context) {
        initialize(context);
        setupExceptionHandler();
    }

    /** Whether the app is in the foreground, as the main process last stored it. */
    public boolean isCurrentForeground() {
        return PrefEssentialUtil.getKeyBoolean("app_status", false);
    }
}
