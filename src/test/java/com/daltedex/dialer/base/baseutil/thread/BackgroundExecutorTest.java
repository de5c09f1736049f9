/*
 * Checks two executor behaviors using latches and atomic flags. Tasks that share a serial name run
 * one at a time in submission order, even when later tasks are shorter. cancelAll by id drops
 * tasks that are waiting or delayed, while a task that is already running finishes and the serial
 * goes on to later tasks.
 */
package com.daltedex.dialer.base.baseutil.thread;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The executor's rules that AppStateTracer and ProcessManager rest on: serial order and cancel. */
public class BackgroundExecutorTest {

    @Test
    public void tasksOfOneSerialRunInTheirOrderOneAtATime() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int index = i;
            // The tasks sleep 50, 40, 30, 20 and 10 ms. Tasks running in parallel would finish
            // with 4 first, so the order 0 to 4 shows serial execution.
            final long sleep = 50 - 10 * i; // earlier tasks take longer
            BackgroundExecutor.execute(() -> {
                // A count above 1 means two tasks of the serial were inside their bodies at the
                // same time.
                if (running.incrementAndGet() > 1) overlapped.set(true);
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException ignored) {
                }
                order.add(index);
                running.decrementAndGet();
                done.countDown();
            }, null, "serial-order", BackgroundExecutor.ThreadType.IO);
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order);
        assertFalse(overlapped.get());
    }

    @Test
    public void cancelAllDropsWaitingTasksLetsARunningOneEndAndKeepsTheSerialGoing() throws Exception {
        CountDownLatch firstStarted = new CountDownLatch(1);
        CountDownLatch releaseFirst = new CountDownLatch(1);
        CountDownLatch lastRan = new CountDownLatch(1);
        AtomicBoolean firstFinished = new AtomicBoolean();
        AtomicBoolean cancelledRan = new AtomicBoolean();
        // The first task blocks on releaseFirst, which holds the rest of "serial-cancel" queued
        // behind it while the cancels run.
        BackgroundExecutor.execute(() -> {
            firstStarted.countDown();
            try {
                releaseFirst.await();
            } catch (InterruptedException ignored) {
            }
            firstFinished.set(true);
        }, "running", "serial-cancel", BackgroundExecutor.ThreadType.IO);
        // As AppStateTracer does: a delayed check with an id, cancelled before it is due.
        BackgroundExecutor.execute(() -> cancelledRan.set(true), "check", 100L, "serial-cancel",
                BackgroundExecutor.ThreadType.IO);
        // This second "check" task has no serial name, so one cancelAll by id must remove a
        // delayed task whether it belongs to a serial or not.
        BackgroundExecutor.execute(() -> cancelledRan.set(true), "check", 100L, null,
                BackgroundExecutor.ThreadType.IO);
        BackgroundExecutor.execute(lastRan::countDown, null, "serial-cancel", BackgroundExecutor.ThreadType.IO);

        assertTrue(firstStarted.await(5, TimeUnit.SECONDS));
        // The task with id "running" is mid-run here; the firstFinished assertion shows it still
        // completes.
        BackgroundExecutor.cancelAll("running", false);
        BackgroundExecutor.cancelAll("check", false);
        releaseFirst.countDown();

        // The last task has no id, so it survives both cancels; its run shows the serial kept
        // going after the cancelled entries.
        assertTrue(lastRan.await(5, TimeUnit.SECONDS));
        // 300 ms is well past the checks' 100 ms delay, so the checks would have set cancelledRan
        // if they had not been cancelled.
        Thread.sleep(300);
        assertTrue(firstFinished.get());
        assertFalse(cancelledRan.get());
    }
}
