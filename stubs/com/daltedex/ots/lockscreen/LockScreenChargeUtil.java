// Stand-in for the ad lock screen's launcher, which can't be had here: there is no feed to fill
// it, so no lock screen is shown.
package com.daltedex.ots.lockscreen;

import android.content.Context;

public class LockScreenChargeUtil {
    public static void showLockScreen(Context context, boolean isAdOpen) {
    }
}
