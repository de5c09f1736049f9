package com.daltedex.smartdialer.utils;

/**
 * The server's clock. The backend offers no time call, so the device's clock stands for it and
 * there is nothing to update.
 */
public class ServerTimeUtil {

    public static void update() {
    }
}
