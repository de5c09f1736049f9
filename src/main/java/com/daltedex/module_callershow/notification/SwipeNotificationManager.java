/*
 * Removes the pushed-show notifications that are up, matching them by tag. Each call to
 * getInstance rebinds the one shared instance to a NotificationManager, so it must be called
 * before removeAllNotification.
 */
package com.daltedex.module_callershow.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;

/**
 * The notifications of pushed shows, which are posted under the tag TAG.
 */
public class SwipeNotificationManager {
    public static final String TAG = "swipe_notification";
    private static final SwipeNotificationManager sInstance = new SwipeNotificationManager();
    private NotificationManager mManager;

    public static SwipeNotificationManager getInstance(Context context) {
        sInstance.mManager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return sInstance;
    }

    /** Android 6 and later tell the notifications that are up. */
    public void removeAllNotification() {
        // getActiveNotifications needs Android 6, so on older versions nothing is removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (StatusBarNotification notification : mManager.getActiveNotifications()) {
            if (TAG.equals(notification.getTag())) {
                // The tag must be passed along with the id, because cancelling by id alone would
                // not match a tagged notification.
                mManager.cancel(TAG, notification.getId());
            }
        }
    }
}
