/*
 * Runs each given task on a shared cached pool, which reuses idle threads and starts new ones when
 * all are busy.
 */
package com.daltedex.dialer.base.baseutil.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short work off the main thread.
 */
public class ThreadExecutor {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
