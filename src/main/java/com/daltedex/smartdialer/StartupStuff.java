package com.daltedex.smartdialer;

import android.content.Context;

import com.daltedex.smartdialer.utils.PluginUtil;

/**
 * Start-up work that waits until the main screen is up.
 */
public class StartupStuff {

    /** The page tracer starts with the app, so there is nothing left to start here. */
    public static void initHMT(Context context) {
    }

    /** Tells the services to load the plug-in, when one is installed. */
    public static void setupDelayed(Context context) {
        PluginUtil.prepare();
    }
}
