/*
 * Cancels a notification by id through the system NotificationManager of the app context. A
 * notification posted with a tag is not matched by its id alone.
 */
package com.daltedex.module_callershow.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.daltedex.module_callershow.CallerEntry;

public class NotificationUtils {

    public static void clearNotification(int id) {
        NotificationManager manager = (NotificationManager) CallerEntry.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
