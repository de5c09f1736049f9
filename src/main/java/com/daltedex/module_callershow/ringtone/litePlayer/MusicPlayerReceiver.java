/*
 * Turns a broadcast into one call on the running player. It binds to LiteMusicService, casts the
 * binder to Player and unbinds at once, then acts on the action string. Open only records a
 * statistic, next advances the queue, and play toggles between pausing and playing.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.dialer.base.stat.StatRecorder;

/**
 * Forwards notification actions to LiteMusicService. Flags 0 means binding never creates the
 * service; the connection arrives only once it exists, and is let go as soon as it arrives.
 */
public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Action and extra are read before binding because the connection callback runs later,
        // outside this call.
        final Music music = intent.getParcelableExtra(MusicPlayerAction.EXTRA_KEY_MUSIC);
        Log.d(getClass().getSimpleName(), "onReceive " + action);
        Intent localIntent = new Intent(context, LiteMusicService.class);
        context.getApplicationContext().bindService(localIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Unbinding first is enough here, because the work below needs only the binder
                // reference already passed in.
                context.getApplicationContext().unbindService(this);
                LiteMusicService.Player player = (LiteMusicService.Player) service;
                if (MusicPlayerAction.ACTION_OPEN.equals(action)) {
                    StatRecorder.record("path_matrix_show_caller", "click_player_on_notification_open", 1);
                } else if (MusicPlayerAction.ACTION_NEXT.equals(action)) {
                    player.next();
                    StatRecorder.record("path_matrix_show_caller", "click_player_on_notification_next", 1);
                } else if (MusicPlayerAction.ACTION_PLAY.equals(action)) {
                    // A play action without a Music extra is dropped.
                    if (null == music) {
                        return;
                    }
                    // Toggle rule: the item that is playing now gets paused; any other item, or a
                    // paused one, gets played.
                    if (player.isPlaying(music)) {
                        player.pause();
                        StatRecorder.record("path_matrix_show_caller", "click_player_on_notification_pause", 1);
                    } else {
                        player.play(music);
                        StatRecorder.record("path_matrix_show_caller", "click_player_on_notification_play", 1);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
    }
}
