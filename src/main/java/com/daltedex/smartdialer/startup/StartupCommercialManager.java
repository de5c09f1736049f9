package com.daltedex.smartdialer.startup;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * Decides on the splash ad when the app comes back to the front.
 */
public class StartupCommercialManager {
    /** The ad slot of the splash ad. */
    public static final int SPLASH_TU = 104801;
    private static final StartupCommercialManager sInstance = new StartupCommercialManager();

    public static StartupCommercialManager getInstance() {
        return sInstance;
    }

    /** Opens the splash ad page when ads are open; the page closes itself when no ad is filled. */
    public void decideShowCommercialAdAndCacheInfo(Context context, boolean fromStartup) {
        if (!AdGateUtil.isAdOpen()) {
            return;
        }
        Intent intent = new Intent(context, StartupCommercialActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
