/*
 * Finds this process's name by matching its own pid among the running app processes, and caches it
 * in a static. The short name is the part of that full name after the colon.
 */
package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The name of the process this code runs in, e.g. "com.hunting.matrix_showcaller:ctremote".
 */
public class ProcessUtil {
    private static String sProcessName;

    public static String getCurrentProcessName(Context context) {
        // Only a name that was found gets cached. When the service or its list is null, or no pid
        // matches, the next call searches again.
        if (sProcessName == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == android.os.Process.myPid()) {
                        sProcessName = info.processName;
                    }
                }
            }
        }
        return sProcessName;
    }

    /** The part after ':' ("ctremote"), or "main" for the main process. */
    public static String getCurrentProcessShortName(Context context) {
        String name = getCurrentProcessName(context);
        if (name == null) {
            // A null name means the lookup failed; the empty string, not "main", reports that
            // case.
            return "";
        }
        int colon = name.indexOf(':');
        return colon < 0 ? "main" : name.substring(colon + 1);
    }
}
