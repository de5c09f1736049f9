package com.daltedex.smartdialer.utils.debug;

import com.daltedex.base.tplog.TLog;

/**
 * Logs an uncaught exception, then hands it to the handler that was there before.
 */
public class TExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        TLog.e("TExceptionHandler", "uncaught in " + thread.getName());
        TLog.printStackTrace(throwable);
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, throwable);
        }
    }
}
