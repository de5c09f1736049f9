/*
 * Opens LockScreenRenameActivity from any context; the new-task flag lets a service, receiver or
 * application context start it, since they have no task.
 */
package com.daltedex.smartdialer.feedsNew;

import android.content.Context;
import android.content.Intent;

import com.daltedex.ots.lockscreen.LockScreenRenameActivity;

/**
 * The news push: opens the lock-screen news page.
 */
public class NewsPushUtil {

    public static void doOpenLockscreen(Context context) {
        Intent intent = new Intent(context, LockScreenRenameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
