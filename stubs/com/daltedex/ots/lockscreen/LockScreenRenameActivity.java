// Stand-in for the ad lock screen (a news and ad feed), which can't be had here: no feed is
// filled, so it closes at once; the flags keep the values the app state tracking reads and sets.
package com.daltedex.ots.lockscreen;

import android.app.Activity;
import android.os.Bundle;

public class LockScreenRenameActivity extends Activity {
    public static final String FULL_CLASS_NAME = "com.daltedex.ots.lockscreen.LockScreenRenameActivity";
    public static boolean IS_IN_LOCK_SCREEN_FEEDS = false;
    public static boolean IS_SHOWIN_AD_ACTIVITY = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
