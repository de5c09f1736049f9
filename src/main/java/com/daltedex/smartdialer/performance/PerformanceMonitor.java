package com.daltedex.smartdialer.performance;

import com.daltedex.base.tplog.TLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Time stamps of the app's start-up and of its moves between foreground and background, under
 * one id per launch.
 */
public class PerformanceMonitor {
    private static final String TAG = "PerformanceMonitor";
    private static final long STARTUP_EXCEPTION_MILLIS = 10000L;
    private static final String sLaunchId = UUID.randomUUID().toString();
    private static final Map<String, Long> sTimestamps = new LinkedHashMap<>();

    public static synchronized void recordTimestamp(String name, long timestamp) {
        sTimestamps.put(name, timestamp);
    }

    private static synchronized Long getTimestamp(String name) {
        return sTimestamps.get(name);
    }

    /** Drops the page-enter stamps of an earlier start in this process. */
    public static synchronized void clearPageEnterTimestamp() {
        sTimestamps.keySet().removeIf(name -> name.startsWith("page_"));
    }

    public static void onAppForeground() {
        recordTimestamp("appForeground", System.currentTimeMillis());
    }

    public static void onAppBackground() {
        recordTimestamp("appBackground", System.currentTimeMillis());
    }

    /** Logs a start-up that took longer than it should, from the application's start. */
    public static void startCheckStartupException() {
        Long start = getTimestamp("tpApplication");
        if (start != null && System.currentTimeMillis() - start > STARTUP_EXCEPTION_MILLIS) {
            TLog.w(TAG, "slow startup: %d ms", System.currentTimeMillis() - start);
        }
    }

    public static String getLaunchId() {
        return sLaunchId;
    }
}
