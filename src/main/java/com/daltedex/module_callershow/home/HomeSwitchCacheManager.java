package com.daltedex.module_callershow.home;

/**
 * The category the caller-show list opens on next, by name.
 */
public class HomeSwitchCacheManager {
    private static final HomeSwitchCacheManager sInstance = new HomeSwitchCacheManager();
    private String mInitCatName;

    public static HomeSwitchCacheManager getInstance() {
        return sInstance;
    }

    public void setInitCatName(String name) {
        mInitCatName = name;
    }

    public String getInitCatName() {
        return mInitCatName;
    }
}
