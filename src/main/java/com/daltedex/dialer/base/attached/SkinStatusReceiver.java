package com.daltedex.dialer.base.attached;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.base.tplog.TLog;

/**
 * Registered by the app for skin and storage changes; this build has no attached skins, so it logs them.
 */
public class SkinStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TLog.i("SkinStatusReceiver", "received " + intent.getAction());
    }
}
