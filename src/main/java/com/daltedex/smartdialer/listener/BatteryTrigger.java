/*
 * Registers itself for charger events when it gets the set-up action, through the application
 * context so the registration does not end with the caller. Each later power-connected broadcast
 * opens the charging lock screen, passing whether the ad gate is open.
 */
package com.daltedex.smartdialer.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltedex.ots.lockscreen.LockScreenChargeUtil;
import com.daltedex.smartdialer.utils.AdGateUtil;

/**
 * On set_up, listens for the charger; when it is plugged in, the charging lock screen opens.
 */
public class BatteryTrigger extends BroadcastReceiver {
    public static final String ACTION_SET_UP = "com.daltedex.smartdialer.listener.batterytrigger.set_up";
    /**
     * Keeps this instance from registering twice when set_up arrives again. The flag belongs to
     * the instance, so a new receiver object starts at false.
     */
    private boolean mListening;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SET_UP.equals(intent.getAction())) {
            if (!mListening) {
                mListening = true;
                context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            LockScreenChargeUtil.showLockScreen(context, AdGateUtil.isAdOpen());
        }
    }
}
