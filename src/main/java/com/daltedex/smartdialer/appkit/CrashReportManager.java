package com.daltedex.smartdialer.appkit;

import android.app.Application;

import com.daltedex.base.tplog.TLog;

/**
 * Tells crash reports whether the app was in the foreground: the state goes into the log line
 * that each uncaught exception is reported after.
 */
public class CrashReportManager {
    private static final CrashReportManager sInst = new CrashReportManager();
    private volatile boolean mForeground;

    public static CrashReportManager getInst() {
        return sInst;
    }

    public void initialize(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            TLog.e("CrashReportManager", "crash, app foreground=%b", mForeground);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public void onAppForeground() {
        mForeground = true;
    }

    public void onAppBackground() {
        mForeground = false;
    }
}
