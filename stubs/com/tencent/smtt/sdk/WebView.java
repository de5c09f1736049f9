// Stand-in for the X5 web view SDK, which can't be had here: it hands on to Android's WebView, and
// as no X5 core runs, there is no crash message of its own.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView {
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public static String getCrashExtraMessage(Context context) {
        return "";
    }
}
