/*
 * Reports whether an active network is connected, and returns an empty proxy list.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.util.ArrayList;

/**
 * The network state.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) BaseUtil.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app reaches its server directly: no proxy addresses. */
    public static ArrayList<String> getWS2ProxyAddress() {
        // A new empty list on each call, so callers may add to it.
        return new ArrayList<>();
    }
}
