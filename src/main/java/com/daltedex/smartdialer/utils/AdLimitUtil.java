package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.Controller;

/**
 * Limits on the app's own ad pop-ups.
 */
public class AdLimitUtil {

    /** The quick-exit ad is on when ads are open and the controller lets it show. */
    public static boolean checkQuickExitSetting() {
        return AdGateUtil.isAdOpen() && Controller.canShow("quick_exit_ad");
    }

    /** The ad durations come with the controller's values, so there is nothing to fetch. */
    public static void fetchAdDuration() {
    }
}
