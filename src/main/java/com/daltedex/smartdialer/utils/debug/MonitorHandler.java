/*
 * A singleton with one daemon thread. initialize reads the debuggable flag, checkStart starts the
 * thread, and pause/resume gate its checks. Every 5 s the thread stamps mPingSentAt and posts a
 * task that clears it onto the main looper. A stamp still set at the next wake means the main
 * thread has not reached that task.
 */
package com.daltedex.smartdialer.utils.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.base.tplog.TLog;

/**
 * A watchdog of the main thread for debuggable builds: while the app is in the foreground it
 * pings the main thread every few seconds and logs when the ping waits too long.
 */
public class MonitorHandler {
    private static final String TAG = "MonitorHandler";
    private static final long PERIOD_MILLIS = 5000L;
    private static final long BLOCK_MILLIS = 2000L;
    private static final MonitorHandler sInst = new MonitorHandler();

    private boolean mEnabled;
    private boolean mStarted;
    /**
     * Both flags are volatile because callers on other threads write them and the watchdog thread
     * reads them; the main thread also clears mPingSentAt.
     */
    private volatile boolean mPaused;
    private volatile long mPingSentAt;

    public static MonitorHandler getInst() {
        return sInst;
    }

    public void initialize(Context context) {
        mEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public synchronized void checkStart() {
        // initialize must run first, or mEnabled stays false and no thread starts; synchronized
        // together with mStarted allows only one watchdog.
        if (!mEnabled || mStarted) {
            return;
        }
        mStarted = true;
        Thread watchdog = new Thread(this::watch, TAG);
        watchdog.setDaemon(true);
        watchdog.start();
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
    }

    private void watch() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            try {
                Thread.sleep(PERIOD_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
            if (mPaused) {
                continue;
            }
            // Trace: a stamp set at t=0 and still set at the next wake, t=5000, gives 5000 > 2000,
            // so the wait is logged. The log repeats every 5 s until the main thread clears the
            // stamp.
            if (mPingSentAt > 0 && System.currentTimeMillis() - mPingSentAt > BLOCK_MILLIS) {
                TLog.w(TAG, "main thread blocked for %d ms", System.currentTimeMillis() - mPingSentAt);
            }
            // A new ping goes out only after the last one was cleared, so one ping is outstanding
            // at a time.
            if (mPingSentAt == 0) {
                mPingSentAt = System.currentTimeMillis();
                main.post(() -> mPingSentAt = 0);
            }
        }
    }
}
