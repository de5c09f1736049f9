package com.daltedex.module_callershow.ringtone;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Whether the ring volume is enlarged now (the enlarge page's up run sets it, its recover run
 * clears it), kept in the prefs.
 */
public class EnlargeManager {
    private static final String KEY_ENLARGE_STATE = "KEY_ENLARGE_STATE";
    private static final EnlargeManager sInstance = new EnlargeManager();

    public static EnlargeManager getInstance() {
        return sInstance;
    }

    public boolean isEnlarged() {
        return PrefUtil.getKeyBoolean(KEY_ENLARGE_STATE, false);
    }

    public void setEnlargeState(boolean enlarged) {
        PrefUtil.setKey(KEY_ENLARGE_STATE, enlarged);
    }
}
