// Stand-in for the ad lock screen's helper, which can't be had here: the lock screen never stays
// open, so it is never in front.
package com.daltedex.ots.lockscreen;

import android.content.Context;

public class LockScreenUtil {
    public static boolean isLockScreenActivityForeground(Context context) {
        return false;
    }
}
