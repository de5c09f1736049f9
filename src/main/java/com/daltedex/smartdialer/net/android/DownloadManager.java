package com.daltedex.smartdialer.net.android;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

/**
 * Downloads for the ots pages. The web view package they ask for has no source in this build,
 * so a request is logged and nothing is downloaded.
 */
public class DownloadManager {
    private static DownloadManager sInstance;

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static void init(Context context) {
        sInstance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public void downloadWebViewApk(String miniAppUuid, boolean silent, String title, boolean wifiOnly,
                                   boolean showNotification, boolean autoInstall, String source, Object listener) {
        TLog.i("DownloadManager", "no web view package for %s", miniAppUuid);
    }
}
