package com.daltedex.smartdialer.listener;

/**
 * The floating dial balloon. No device is known to break it, so none is on the black list.
 */
public class BalloonLauncher {

    public static boolean isInBlackList(String manufacturer, String model) {
        return false;
    }
}
