package com.daltedex.module_callershow.util;

import android.app.Activity;

/**
 * Checks on contexts.
 */
public class ContextUtil {

    /** Whether the activity is there and neither finishing nor destroyed. */
    public static boolean activityIsAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
