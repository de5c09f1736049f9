package com.daltedex.dialer.base.ubt;

import android.app.Application;

import java.util.UUID;

/**
 * The page tracer's session: one id per start of the app, and the page in front.
 */
public class TracerWrapper {
    private static String sAppSession = "";
    static String sCurrentPage = "";

    public static void init(Application application, String process) {
        sAppSession = UUID.randomUUID().toString();
    }

    public static String getAppSession() {
        return sAppSession;
    }
}
