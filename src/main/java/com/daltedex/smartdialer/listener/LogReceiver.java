package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;

/**
 * A receiver for broadcasts that AndroidOHandler registers and nothing in the app acts on: it logs
 * what it received, under its own class name.
 */
public class LogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.i(getClass().getSimpleName(), "received " + intent.getAction());
    }
}
