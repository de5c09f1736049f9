package com.daltedex.module_callershow.ringtone;

/**
 * The network state, as com.daltedex.smartdialer.utils.NetworkUtil gives it.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        return com.daltedex.smartdialer.utils.NetworkUtil.isNetworkAvailable();
    }
}
