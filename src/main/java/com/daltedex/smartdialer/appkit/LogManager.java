package com.daltedex.smartdialer.appkit;

import android.content.Context;

import com.daltedex.base.tplog.TLog;
import com.daltedex.smartdialer.utils.ProcessUtil;

/**
 * The app's log goes to logcat through TLog; init marks where a process's log starts.
 */
public class LogManager {

    public static void init(Context context) {
        TLog.i("LogManager", "log start in process [%s]", ProcessUtil.getCurrentProcessShortName(context));
    }
}
