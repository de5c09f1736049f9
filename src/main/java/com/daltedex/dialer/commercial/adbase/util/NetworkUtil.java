package com.daltedex.dialer.commercial.adbase.util;

/**
 * The network state, as com.daltedex.smartdialer.utils.NetworkUtil gives it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return com.daltedex.smartdialer.utils.NetworkUtil.isNetworkAvailable();
    }
}
