package com.daltedex.usage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The usage recorder's alarm (com.daltedex.usage.alarm_operation): sends the records that wait.
 */
public class UsageAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UsageRecorder.send(false);
    }
}
