package com.daltedex.smartdialer.lamech;

/**
 * The app's wake-up partner links. This build has no partner apps to wake, so there is nothing to
 * set up.
 */
public class LamechManager {
    private static final LamechManager sInstance = new LamechManager();

    public static LamechManager getInstance() {
        return sInstance;
    }

    public void init() {
    }
}
