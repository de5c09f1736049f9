/*
 * Builds and posts two kinds of ongoing notifications: a lottery reminder with system defaults
 * that opens the dialer tab activity, and a player notification whose custom layout shows the
 * current music's name and author with play/pause and next buttons. The player buttons send
 * broadcasts carrying the music to MusicPlayerReceiver, while tapping the body opens the tab
 * activity with the music attached. On Android O and later the notifications use channels that are
 * created here before posting. Both paths record a stat on whether notifications are enabled; the
 * player path records it only on its first post while the process lives.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_callershow.R;

public class NotificationCreater {
    private static final String TAG = "NotificationCreater";
    /**
     * Set after the first create call and never reset, so the player stat is recorded once per
     * process.
     */
    private static boolean isShownOnNotification;
    /**
     * Channel registered by initChannelIfNeeded and looked up by openNotificationSetting; create
     * posts on a different channel.
     */
    public static final String CHANNEL_ID = "music player";
    public static final String CHANNEL_NAME = "播放铃声（重要）";
    public static final int CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    public static final String ACTION_LOTTERY = "ACTION_LOTTERY";

    /**
     * Does nothing below Android O, where channels don't exist. Registering an existing ID again
     * is harmless, so repeated calls are fine. Sound is cleared so posts on this low-importance
     * channel stay silent.
     */
    public static void initChannelIfNeeded(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME ,CHANNEL_IMPORTANCE);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Acts only when the user has set the channel to IMPORTANCE_NONE (blocked); it then opens that
     * channel's system settings page for this app.
     */
    private static void openNotificationSetting(Context context, NotificationManager manager) {
        // version >= 8.0, open the notification setting page of the channel if it is blocked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                context.startActivity(intent);
            }
        }
    }

    public static void notifyLottery(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.notification_lottery_title));
        builder.setContentText(context.getString(R.string.notification_lottery_crontab));
        builder.setShowWhen(true);
        builder.setSmallIcon(R.drawable.ring_notification_icon);
        // Ongoing, so the user can't swipe it away.
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Every default (sound, vibration, lights) is switched on.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);

        Intent intent = new Intent("com.daltedex.smartdialer.v6.TPDTabActivity");
        intent.putExtra(ACTION_LOTTERY, true);
        // NEW_TASK is required to start an activity from a non-activity context; CLEAR_TOP brings
        // an existing instance forward and finishes activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 5 with FLAG_UPDATE_CURRENT: a later call reuses the same PendingIntent and
        // overwrites its extras instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // ID 1 keeps this apart from the player notification under ID 0; a second call replaces
        // the earlier lottery notification.
        notificationManager.notify(1, notification);
        boolean enabled = NotificationUtil.isNotificationEnabled(context);
        Log.d(TAG, "Notification=" + enabled);
        // Recorded on every call, 1 when notifications are enabled for the app and 0 otherwise.
        StatRecorder.record("path_matrix_show_caller",
                "show_lottery_on_notification", enabled ? 1 : 0);
    }

    /**
     * A null music is allowed: name and author show empty text and no music extra is attached to
     * any intent. play chooses the button icon, true shows pause and false shows play, so the icon
     * offers the opposite of the current state. The view is rebuilt from scratch on each call, so
     * the icon only changes when this is called again.
     */
    public static void create(Context context, Music music, boolean play) {
        TLog.i(TAG, "create(play=" + play);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_music_player);
        rv.setImageViewResource(R.id.icon, R.drawable.ring_notification_icon);
        rv.setTextViewText(R.id.name, music != null ? music.getMusicName() : "");
        rv.setTextViewText(R.id.author, music != null ? music.getMusicAuthor() : "");
        rv.setImageViewResource(R.id.play, play ? R.drawable.notification_pause : R.drawable.notification_play);

        Intent contentIntent = new Intent();
        // Explicit component by package and class name, so the tap opens that exact activity;
        // switch_tab_index_1 and the music go along as extras.
        contentIntent.setClassName("com.hunting.matrix_showcaller",
                "com.daltedex.smartdialer.v6.TPDTabActivity");
        contentIntent.putExtra("switch_tab_index_1", true);
        if (music != null) {
            contentIntent.putExtra("music", music);
        }
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so a tap carries
        // the most recently posted music.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, MusicPlayerAction.REQUEST_CODE_OPEN, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.content, pendingIntent);

        // Next and play are broadcasts to MusicPlayerReceiver, told apart by action and by their
        // separate request codes.
        Intent nextIntent = new Intent(context, MusicPlayerReceiver.class);
        nextIntent.setAction(MusicPlayerAction.ACTION_NEXT);
        if (music != null) {
            nextIntent.putExtra(MusicPlayerAction.EXTRA_KEY_MUSIC, music);
        }
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, MusicPlayerAction.REQUEST_CODE_NEXT, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.next, nextPendingIntent);

        Intent playIntent = new Intent(context, MusicPlayerReceiver.class);
        playIntent.setAction(MusicPlayerAction.ACTION_PLAY);
        if (music != null) {
            playIntent.putExtra(MusicPlayerAction.EXTRA_KEY_MUSIC, music);
        }
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, MusicPlayerAction.REQUEST_CODE_PLAY, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.play, playPendingIntent);

        // Uses the channel created on each call; below O the ID is null and the compat builder
        // ignores it. No timestamp, and it is not auto-cancelled on tap.
        Notification notification = new NotificationCompat.Builder(context, createNotificationChannel(context))
                .setContent(rv)
                .setSmallIcon(R.drawable.ring_notification_icon)
                .setTicker("开始播放")
                .setOngoing(true)
                .setShowWhen(false)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .build();

        // Posting under the fixed ID 0 replaces the previous player notification instead of
        // stacking new ones.
        manager.notify(0, notification);
        boolean enabled = NotificationUtil.isNotificationEnabled(context);
        Log.d(TAG, "Notification=" + play);
        if (!isShownOnNotification) {
            // Any failure from the stat recorder is swallowed so it can't propagate out of create
            // after the notification is already posted.
            try {
                StatRecorder.record("path_matrix_show_caller",
                        "show_player_on_notification", enabled ? 1 : 0);
            } catch (Throwable e) {
            }
        }
        isShownOnNotification = true;
    }

    /**
     * Registers this low-importance channel on every call, with vibration and sound off and full
     * content shown on the lock screen; re-creating an existing ID only updates its name and
     * description. Returns the channel ID, or null below O.
     */
    private static String createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ringtone_persistent_notice";
            String channelName = "实时守护通知";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("正在守护您的铃声");
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            return channelId;
        } else {
            return null;
        }
    }
}
