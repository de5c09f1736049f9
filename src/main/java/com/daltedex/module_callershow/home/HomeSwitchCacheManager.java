package com.daltedex.module_callershow.home;

/**
 * The category the caller-show list opens on next, by name: "热门" until a page asks for another.
 */
public class HomeSwitchCacheManager {
    private static final HomeSwitchCacheManager sInstance = new HomeSwitchCacheManager();
    private String mInitCatName = "热门";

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
