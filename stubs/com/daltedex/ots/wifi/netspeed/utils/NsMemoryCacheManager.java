// Stand-in for the ad pop-ups' in-memory flag store, which can't be had here: a plain map.
package com.daltedex.ots.wifi.netspeed.utils;

import java.util.concurrent.ConcurrentHashMap;

public class NsMemoryCacheManager {
    private static final NsMemoryCacheManager sInst = new NsMemoryCacheManager();
    private final ConcurrentHashMap<String, Boolean> mBooleans = new ConcurrentHashMap<>();

    public static NsMemoryCacheManager getsInst() {
        return sInst;
    }

    public void setKeyBoolean(String key, boolean value) {
        mBooleans.put(key, value);
    }
}
