// Stand-in for the page tracking SDK's tracer (its shrunk name), which can't be had here: it never
// starts, so it has no session or page.
package com.cloud.autotrack.tracer;

public class e {
    private static final e sInstance = new e();

    public static boolean b() {
        return false;
    }

    public static e a() {
        return sInstance;
    }

    public long l() {
        return 0L;
    }

    public long m() {
        return 0L;
    }
}
