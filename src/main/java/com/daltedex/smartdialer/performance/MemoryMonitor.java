package com.daltedex.smartdialer.performance;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the activities that are alive, so that some of them can be finished by name.
 */
public class MemoryMonitor {
    private static final MemoryMonitor sInst = new MemoryMonitor();
    private final List<Activity> mActivities = new ArrayList<>();

    public static MemoryMonitor getInst() {
        return sInst;
    }

    public synchronized void onActivityCreated(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes the live activities whose simple class name is in the list. */
    public synchronized void finishActivity(List<String> simpleNames) {
        for (Iterator<Activity> it = mActivities.iterator(); it.hasNext(); ) {
            Activity activity = it.next();
            if (simpleNames.contains(activity.getClass().getSimpleName())) {
                activity.finish();
                it.remove();
            }
        }
    }
}
