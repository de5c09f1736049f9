package com.daltedex.module_callershow.notification;

import android.app.NotificationManager;
import android.content.Context;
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

    public void removeAllNotification() {
        for (StatusBarNotification notification : mManager.getActiveNotifications()) {
            if (TAG.equals(notification.getTag())) {
                mManager.cancel(TAG, notification.getId());
            }
        }
    }
}
