package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The channel the app was shipped through: the manifest meta-data CHANNEL_CODE, "XXXXXX" (the
 * unknown channel) when there is none.
 */
public class ChannelCodeUtils {
    private static final String UNKNOWN_CHANNEL = "XXXXXX";
    /** The channel of the build for Google Play. */
    private static final String GOOGLE_CHANNEL = "google";

    private static String sChannelCode;

    /** Read once: the manifest doesn't change while the app runs. */
    public static String getChannelCode(Context context) {
        if (sChannelCode == null) {
            sChannelCode = UNKNOWN_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("CHANNEL_CODE") != null) {
                    sChannelCode = String.valueOf(info.metaData.get("CHANNEL_CODE"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the unknown channel
            }
        }
        return sChannelCode;
    }

    public static boolean isGoogleChannel() {
        return GOOGLE_CHANNEL.equals(getChannelCode(BaseUtil.getAppContext()));
    }

    /** Crash reports carry the channel before the version, e.g. "XXXXXX_6.7.0.6". */
    public static String getBuglyPrefix(Context context) {
        return getChannelCode(context);
    }
}
