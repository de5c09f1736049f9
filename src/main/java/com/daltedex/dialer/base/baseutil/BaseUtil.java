/*
 * Keeps one adapter, set by init(), through which base code reaches the app's context and
 * settings. getAppContext() hands on to it, so init() must run before any helper that needs a
 * context, such as the settings or storage helpers.
 */
package com.daltedex.dialer.base.baseutil;

import android.content.Context;

import com.daltedex.dialer.base.baseutil.net.LooopRequestConfig;
import com.daltedex.dialer.base.baseutil.net.RequestConfig;

import java.util.ArrayList;

/**
 * Holds the adapter through which the base layer asks the app for its context and settings.
 */
public class BaseUtil {

    public interface IAdapter {
        Context getAppContext();

        String getLoginSecret();

        boolean isDebugMode();

        boolean isStrictDebugMode();

        boolean isDebugServer();

        RequestConfig.RequestConfigBuilder getRequestConfigBuilder();

        LooopRequestConfig getLooopConfig();

        String getChannelCode();

        String[] getPassivePages();

        String getSimPhoneNumber();

        ArrayList<String> getWS2ProxyAddress();
    }

    /**
     * Null until init() runs; a later init() replaces it.
     */
    private static IAdapter sAdapter;

    public static void init(IAdapter adapter) {
        sAdapter = adapter;
    }

    public static Context getAppContext() {
        return sAdapter.getAppContext();
    }
}
