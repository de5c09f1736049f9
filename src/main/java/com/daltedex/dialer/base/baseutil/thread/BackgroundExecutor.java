package com.daltedex.dialer.base.baseutil.thread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * Runs work off the main thread. A task may carry an id, by which cancelAll finds it, a delay, and
 * a serial: tasks of one serial run one at a time, in the order they were given.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO
    }

    private static final ScheduledExecutorService sExecutor = Executors.newScheduledThreadPool(4);
    private static final Scheduler sScheduler = Schedulers.from(sExecutor);
    /** Tasks given and not yet finished or cancelled, in the order they were given. */
    private static final List<Task> sTasks = new ArrayList<>();

    public static void execute(Runnable runnable, ThreadType type) {
        execute(runnable, null, 0, null, type);
    }

    public static void execute(Runnable runnable, long delayMillis, ThreadType type) {
        execute(runnable, null, delayMillis, null, type);
    }

    public static void execute(Runnable runnable, String id, String serial, ThreadType type) {
        execute(runnable, id, 0, serial, type);
    }

    public static synchronized void execute(Runnable runnable, String id, long delayMillis,
                                            String serial, ThreadType type) {
        Task task = new Task(runnable, id, serial, System.currentTimeMillis() + delayMillis);
        boolean serialBusy = serial != null && firstOfSerial(serial) != null;
        sTasks.add(task);
        if (!serialBusy) {
            schedule(task);
        }
    }

    /**
     * Cancels the tasks with this id that have not started; one that runs already goes on, and is
     * interrupted when mayInterruptIfRunning.
     */
    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        for (Task task : new ArrayList<>(sTasks)) {
            if (!id.equals(task.id)) {
                continue;
            }
            if (task.started) {
                if (mayInterruptIfRunning) {
                    task.future.cancel(true);
                }
                continue;
            }
            if (task.future != null) {
                task.future.cancel(false);
            }
            finished(task);
        }
    }

    /** An rx Scheduler whose work runs on this executor's threads. */
    public static Scheduler postui() {
        return sScheduler;
    }

    private static Task firstOfSerial(String serial) {
        for (Task task : sTasks) {
            if (serial.equals(task.serial)) {
                return task;
            }
        }
        return null;
    }

    private static void schedule(Task task) {
        long delay = Math.max(0, task.startAt - System.currentTimeMillis());
        task.future = sExecutor.schedule(task, delay, TimeUnit.MILLISECONDS);
    }

    private static synchronized void finished(Task task) {
        if (!sTasks.remove(task) || task.serial == null) {
            return;
        }
        Task next = firstOfSerial(task.serial);
        if (next != null && next.future == null) {
            schedule(next);
        }
    }

    private static class Task implements Runnable {
        final Runnable runnable;
        final String id;
        final String serial;
        final long startAt;
        volatile boolean started;
        Future<?> future;

        Task(Runnable runnable, String id, String serial, long startAt) {
            this.runnable = runnable;
            this.id = id;
            this.serial = serial;
            this.startAt = startAt;
        }

        @Override
        public void run() {
            synchronized (BackgroundExecutor.class) {
                if (!sTasks.contains(this)) {
                    return;
                }
                started = true;
            }
            try {
                runnable.run();
            } finally {
                finished(this);
            }
        }
    }
}
