// Stand-in for the crash reporting SDK (a code shrinker's names), which can't be had here: nothing
// is sent; a caught exception it is given goes to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class a_2 {
    private static final String TAG = "CrashReport";

    public static void a(Context context, String appId, boolean isDebug, b strategy) {
    }

    public static void b(Context context, String appVersion) {
    }

    public static void c(Context context, String appChannel) {
    }

    public static void a(String userId) {
    }

    public static void a(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }

    public abstract static class a {
        public Map onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                       String errorStack) {
            return null;
        }
    }

    public static class b {
        public b(Context context) {
        }

        public b a(boolean uploadProcess) {
            return this;
        }

        public b a(a callback) {
            return this;
        }
    }
}
