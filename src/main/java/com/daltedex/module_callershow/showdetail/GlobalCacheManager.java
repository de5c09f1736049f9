package com.daltedex.module_callershow.showdetail;

/**
 * Which caller-show page was opened last (2: the detail page).
 */
public class GlobalCacheManager {
    private static final GlobalCacheManager sInstance = new GlobalCacheManager();
    private int mState;

    public static GlobalCacheManager getInstance() {
        return sInstance;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
