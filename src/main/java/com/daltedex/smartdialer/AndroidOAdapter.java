package com.daltedex.smartdialer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.base.tplog.TLog;

/**
 * Starting and binding the app's services the way Android O and later allow.
 */
public class AndroidOAdapter {
    private static final String TAG = "AndroidOAdapter";

    /** Starts the service; Android O refuses it while the app is in the background, which is logged. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            TLog.w(TAG, "can't start %s now: %s", intent.getComponent(), e.getMessage());
        }
    }

    /** Binds the app's long-lived service. */
    public static void bindAllService(Context context) {
        context.bindService(new Intent(context, TService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
