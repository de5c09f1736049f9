/*
 * Follows the app's activities through lifecycle callbacks. On each resume it stores the
 * activity's full class name in TracerWrapper as the current page; every other callback does
 * nothing.
 */
package com.daltedex.dialer.base.ubt;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells the page tracer which page is in front.
 */
public class TracerLifeCycleDecorator implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Nothing here clears the value on pause, so it keeps naming the last page resumed.
        TracerWrapper.sCurrentPage = activity.getClass().getName();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
