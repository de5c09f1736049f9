/*
 * Passes notices from other processes into this process's ProcessManager. The sender's process
 * name is compared with this process, and the action extra picks which manager callback runs.
 */
package com.daltedex.smartdialer.multiprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.ProcessUtil;

/**
 * Takes in what another process of the app told through ProcessManager; a process's own notices
 * are left alone.
 */
public class ProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra(ProcessManager.EXTRA_PROCESS_NAME);
        // The sending process also receives its own broadcast. It has already acted on the notice,
        // so it stops here rather than running the callback a second time.
        if (TextUtils.equals(from, ProcessUtil.getCurrentProcessName(context))) {
            return;
        }
        ProcessManager manager = ProcessManager.getInst();
        // An action that is missing or unknown falls through every branch, and the broadcast is
        // ignored.
        String action = intent.getStringExtra(ProcessManager.EXTRA_ACTION);
        if (ProcessManager.ACTION_ON_APP_FOREGROUND.equals(action)) {
            manager.onAppForeground(false);
        } else if (ProcessManager.ACTION_ON_APP_BACKGROUND.equals(action)) {
            manager.onAppBackground(false);
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_STARTED.equals(action)) {
            manager.onForegroundStartupStarted();
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FIRST_VIEW_SHOWN.equals(action)) {
            manager.onFirstViewShown();
        } else if (ProcessManager.ACTION_ON_MAIN_PROCESS_FOREGROUND_STARTUP_FINISHED.equals(action)) {
            manager.onForegroundStartupFinished();
        }
    }
}
