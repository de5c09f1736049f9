/*
 * Starts RService through AndroidOAdapter for every broadcast it gets, except shutdown.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.RService;

/**
 * Starts RService after boot and when the app asks for it (com.daltedex.smartdialer.START_SERVICE).
 */
public class TServiceAutoStarter extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A device that is shutting down gets no new service start.
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            return;
        }
        AndroidOAdapter.startService(context, new Intent(context, RService.class));
    }
}
