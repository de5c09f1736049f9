/*
 * Works out which of the app's processes is running and coordinates startup and
 * foreground/background state across those processes. initialize must run before getInst, and the
 * constructor registers a broadcast receiver, but only in the main and ctremote processes.
 * Lifecycle callbacks update flags on the single instance and emit SignalCenter signals. The
 * startup events are broadcast only from the main process, while foreground and background changes
 * are broadcast from whichever process reports them. After the first view is shown, a polling
 * runnable forces startup to finish once a timeout passes. Callers can also queue work that waits
 * for the startup-finished signal.
 */
package com.daltedex.smartdialer.multiprocess;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.performance.PerformanceMonitor;
import com.daltedex.smartdialer.utils.ProcessUtil;
import com.daltedex.smartdialer.utils.debug.MonitorHandler;
import com.daltedex.smartdialer.v6.SignalCenter;
import com.daltedex.smartdialer.widget.ScrollableCheckItem;

import java.util.List;

public class ProcessManager {

    private static final String TAG = "ProcessManager";

    /**
     * Passed as the serial key to BackgroundExecutor for every notify broadcast this class sends.
     */
    private static String BACKGROUND_TASK_SERIAL = "ProcessManager";

    public static final String ACTION_ON_APP_FOREGROUND = "ON_APP_FOREGROUND";
    public static final String ACTION_ON_APP_BACKGROUND = "ON_APP_BACKGROUND";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED = "ON_MAIN_FG_STARTUP_STARTED";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN = "ON_MAIN_FG_STARTUP_FIRST_VIEW_SHOWN";
    public static final String ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED = "ON_MAIN_FG_STARTUP_FINISHED";

    public static final String PROCESS_NAME_MAIN = "com.hunting.matrix_showcaller";
    public static final String PROCESS_NAME_CTREMOTE = "com.hunting.matrix_showcaller:ctremote";
    public static final String PROCESS_NAME_MONITOR_SERVICE = "com.hunting.matrix_showcaller:monitorService";
    public static final String PROCESS_SHORT_NAME_CTREMOTE = "ctremote";
    public static final String PROCESS_SHORT_NAME_MONITOR_SERVICE = "monitorService";

    /**
     * Action of the broadcast that carries events between processes. EXTRA_ACTION holds the event
     * name and EXTRA_PROCESS_NAME holds the sender's process name.
     */
    static final String ACTION_NOTIFY = "com.daltedex.smartdialer.multiprocess.NOTIFY";

    static final String EXTRA_ACTION = "action";
    static final String EXTRA_PROCESS_NAME = "process_name";

    private static Context sContext;
    private static ProcessManager sProcessManager;

    private boolean mIsMainProcess;
    private boolean mHasInitSecondary;
    private boolean mAppForeground;

    private boolean mForegroundStartupFinished;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs ProcessManager,
     * so initialize must run on a thread with a Looper, and every runnable posted here runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    private long mFirstViewShownTime;

    /**
     * Worked timing: with the first view at t=0, the first check runs near t=6s (the 5s delay plus
     * a 1s poll), and checks repeat every second until 10s have passed or the item is drawn.
     */
    private static final int STARTUP_FLAG_TIMEOUT_MILLS = 10 * 1000;

    private static final int DELAY_CHECK_STARTUP_FLAG_MILLS = 5 * 1000;

    private CheckStartupFlagTimeoutRunnable mCheckStartupFlagTimeoutRunnable =
            new CheckStartupFlagTimeoutRunnable();

    /**
     * Reposts the shared check runnable 1s later. That runnable removes pending copies of itself
     * first, so at most one poll stays queued.
     */
    private void doCheckStartupFlagTimeout() {
        mHandler.postDelayed(mCheckStartupFlagTimeoutRunnable, 1000L);
    }

    /**
     * The process name decides the role. The monitorService process registers no receiver, so it
     * never receives notify broadcasts.
     */
    private ProcessManager() {
        String processName = ProcessUtil.getCurrentProcessName(sContext);
        mIsMainProcess = PROCESS_NAME_MAIN.equals(processName);

        if (PROCESS_NAME_CTREMOTE.equals(processName) || mIsMainProcess) {
            initProcessReceiver();
        }
    }

    public static ProcessManager getInst() {
        if (sProcessManager == null) {
            throw new RuntimeException("Invoke initialize first!");
        }

        return sProcessManager;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    /**
     * Each call replaces the instance, and in the main or ctremote process it registers another
     * receiver.
     */
    public static void initialize(Context context) {
        sContext = context;
        sProcessManager = new ProcessManager();
    }

    private static void initProcessReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFY);

        // From Android 13 on, receivers registered at runtime must declare whether they are
        // exported. RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sContext.registerReceiver(new ProcessReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sContext.registerReceiver(new ProcessReceiver(), filter);
        }
    }

    public static void destroy() {
    }

    public boolean isMainProcess() {
        return mIsMainProcess;
    }

    /**
     * Reads the process name on every call instead of caching it as mIsMainProcess does.
     */
    public boolean isCtRemoteProcess() {
        String processName = ProcessUtil.getCurrentProcessName(sContext);
        return PROCESS_NAME_CTREMOTE.equals(processName);
    }

    public boolean isMonitorServiceProcess() {
        String processName = ProcessUtil.getCurrentProcessName(sContext);
        return PROCESS_NAME_MONITOR_SERVICE.equals(processName);
    }

    private boolean isStartupProcess() {
        return isMainProcess();
    }

    public boolean isForegroundStartupFinished() {
        return mForegroundStartupFinished;
    }

    /**
     * Does nothing once startup has finished. Only the main process broadcasts the event and emits
     * the start signal.
     */
    public void onForegroundStartupStarted() {
        if (mForegroundStartupFinished) {
            return;
        }

        TLog.i(TAG, "ProcessManager.onForegroundStartupStarted");

        mForegroundStartupFinished = false;
        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED);
            SignalCenter.sProcessStartupStartSignal.onNext(Boolean.TRUE);
        }
    }

    public void onFirstViewShown() {
        if (mForegroundStartupFinished) {
            return;
        }

        // Stored for CheckStartupFlagTimeoutRunnable, which measures its 10s timeout from this
        // moment.
        mFirstViewShownTime = System.currentTimeMillis();

        // Only the main process schedules the timeout polling. initSecondary below runs in every
        // process, but its guard lets it run only once.
        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN);
            SignalCenter.sProcessStartupFirstViewShownSignal.onNext(Boolean.TRUE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCheckStartupFlagTimeout();
                }
            }, DELAY_CHECK_STARTUP_FLAG_MILLS);
        }

        initSecondary();
    }

    public void onForegroundStartupFinished() {
        if (mForegroundStartupFinished) {
            return;
        }

        TLog.i(TAG, "ProcessManager.onForegroundStartupFinished");

        // The flag is set before anything else, so any later startup callback, including one from
        // the timeout poll, returns at once.
        mForegroundStartupFinished = true;
        if (isStartupProcess()) {
            notifyActionToOtherProcess(ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED);

            // The finish signal and initUnimportance are posted instead of run inline, so they
            // happen after the current handler message completes.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    SignalCenter.sProcessStartupFinishSignal.onNext(Boolean.TRUE);
                }
            });
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initUnimportance();
            }
        });

    }

    public void initSecondary() {
        // A one-shot guard, because onFirstViewShown may call this again and callers may also
        // invoke it directly.
        if (mHasInitSecondary) {
            return;
        }

        mHasInitSecondary = true;

        TLog.i(TAG, "ProcessManager.initSecondary");

        commonInitSecondary();
        customInitSecondary();
    }

    private void commonInitSecondary() {
    }

    private void customInitSecondary() {
    }

    public boolean isAppForeground() {
        return mAppForeground;
    }

    public void onAppForeground() {
        onAppForeground(true);
    }

    public void onAppBackground() {
        onAppBackground(true);
    }

    /**
     * With notify false, only the local flag and the MonitorHandler state change, and no broadcast
     * is sent.
     */
    void onAppForeground(boolean notify) {
        TLog.i(TAG, "onAppForeground");

        mAppForeground = true;

        MonitorHandler.getInst().resume();

        if (notify) {
            notifyActionToOtherProcess(ACTION_ON_APP_FOREGROUND);
        }
    }

    void onAppBackground(boolean notify) {
        TLog.i(TAG, "onAppBackground");

        mAppForeground = false;

        MonitorHandler.getInst().pause();

        if (notify) {
            notifyActionToOtherProcess(ACTION_ON_APP_BACKGROUND);
        }
    }

    /**
     * Builds and sends the intent on an IO executor thread. setPackage keeps delivery inside this
     * app's package. If adding either extra throws, the broadcast is dropped without notice. The
     * sender's own receiver also matches ACTION_NOTIFY, and the process-name extra identifies
     * where the event came from.
     */
    private void notifyActionToOtherProcess(final String internalAction) {
        TLog.d(TAG, "notifyActionToOtherProcess.internalAction=[%s]", internalAction);

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_NOTIFY);
                intent.setPackage(sContext.getPackageName());

                try {
                    intent.putExtra(EXTRA_ACTION, internalAction);
                } catch (Throwable e) {
                    return;
                }

                try {
                    intent.putExtra(EXTRA_PROCESS_NAME, ProcessUtil.getCurrentProcessName(sContext));
                } catch (Throwable e) {
                    return;
                }

                sContext.sendBroadcast(intent);
            }
        }, null, BACKGROUND_TASK_SERIAL, BackgroundExecutor.ThreadType.IO);
    }

    /**
     * Runs delayed startup work only in the main process, after the finish callback.
     */
    private void initUnimportance() {
        if (isMainProcess()) {
            StartupStuff.initHMT(sContext);
            StartupStuff.setupDelayed(sContext);
        }
    }

    /**
     * The wrapper first runs after delayTime. It then keeps polling the finish signal before
     * handing the runnable to mHandler.
     */
    public void postDelayToRunAfterStartupFinished(Runnable runnable, long delayTime) {
        RunAfterStartupRunnable wrappedRunnable = new RunAfterStartupRunnable(runnable);
        mHandler.postDelayed(wrappedRunnable, delayTime);
    }

    /**
     * Returns the pid of the ctremote process. It returns 0 when that process is not listed or the
     * process list is null.
     */
    public int getRemotePid() {
        ActivityManager am = (ActivityManager) sContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        if (procList != null) {
            for (ActivityManager.RunningAppProcessInfo info : procList) {
                if (ProcessManager.PROCESS_NAME_CTREMOTE.equals(info.processName)) {
                    return info.pid;
                }
            }
        }

        return 0;
    }

    // Waits for the startup-finished signal, giving up after MAX_DELAY_COUNT retries.
    class RunAfterStartupRunnable implements Runnable {

        /**
         * Worked numbers: the delay count reaches 20 on the 20th attempt, so after 19 reposts of
         * 500ms the runnable runs anyway, about delayTime + 9.5s after posting.
         */
        private static final int MAX_DELAY_COUNT = 20;
        private static final int DELAY_TIME = 500;

        private int mDelayCount;
        private Runnable mRunnable;

        RunAfterStartupRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            if (mRunnable == null) {
                return;
            }

            // Drops any duplicate pending copy of this wrapper, so only the repost below stays
            // queued.
            mHandler.removeCallbacks(this);

            Boolean value = SignalCenter.sProcessStartupFinishSignal.getValue();
            mDelayCount++;
            // It runs as soon as the signal's latest value is Boolean.TRUE. On the final attempt
            // it runs even without the signal, and otherwise it checks again in 500ms.
            if (!(mDelayCount < MAX_DELAY_COUNT) || (value == Boolean.TRUE)) {
                mHandler.post(mRunnable);
            } else {
                mHandler.postDelayed(this, DELAY_TIME);
            }
        }
    }

    class CheckStartupFlagTimeoutRunnable implements Runnable {
        @Override
        public void run() {
            mHandler.removeCallbacks(mCheckStartupFlagTimeoutRunnable);

            // Once startup has finished by other means, the poll stops and nothing further is
            // posted.
            if (ProcessManager.this.mForegroundStartupFinished) {
                return;
            }

            boolean timeout = System.currentTimeMillis() - mFirstViewShownTime >= STARTUP_FLAG_TIMEOUT_MILLS;
            // The timeout or ScrollableCheckItem.sDrawn ends the wait. Finishing startup here also
            // starts the performance monitor's startup-exception check.
            if (timeout || ScrollableCheckItem.sDrawn) {
                ProcessManager.this.onForegroundStartupFinished();
                PerformanceMonitor.startCheckStartupException();
            } else {
                doCheckStartupFlagTimeout();
            }
        }
    }
}
