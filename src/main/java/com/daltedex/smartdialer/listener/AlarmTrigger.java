/*
 * On set_up, schedules an inexact hourly alarm that broadcasts wake_up to this app; on each
 * wake_up, starts RService through AndroidOAdapter, which logs instead of throwing when the system
 * refuses. Other actions do nothing.
 */
package com.daltedex.smartdialer.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.AndroidOAdapter;
import com.daltedex.smartdialer.RService;

/**
 * On set_up, an hourly alarm; on each wake_up, RService is started again if it was stopped.
 */
public class AlarmTrigger extends BroadcastReceiver {
    public static final String ACTION_SET_UP = "com.daltedex.smartdialer.listener.alarmtrigger.set_up";
    public static final String ACTION_WAKE_UP = "com.daltedex.smartdialer.listener.alarmtrigger.wake_up";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SET_UP.equals(intent.getAction())) {
            // setPackage keeps the wake_up broadcast inside this app.
            Intent wakeUp = new Intent(ACTION_WAKE_UP).setPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT gives every set_up the same PendingIntent,
            // so a new alarm replaces the old one instead of adding another.
            PendingIntent operation = PendingIntent.getBroadcast(context, 0, wakeUp, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake a sleeping device; the first firing is about an hour from now.
            alarm.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                    AlarmManager.INTERVAL_HOUR, operation);
        } else if (ACTION_WAKE_UP.equals(intent.getAction())) {
            AndroidOAdapter.startService(context, new Intent(context, RService.class));
        }
    }
}
