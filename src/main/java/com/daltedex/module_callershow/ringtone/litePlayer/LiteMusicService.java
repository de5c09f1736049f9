/*
 * Bound service that holds a play queue of Music items and drives playback through
 * OnAudioFocusPlayerManager. Clients get the Player binder, fill the queue with addToQueue, then
 * call play or next. Listeners registered on the binder hear play, pause, idle and finish events,
 * and each play or pause also refreshes a notification through NotificationCreater. When a track
 * completes, the player is released and next() moves on, ending with onPlayAllFinish after the
 * last item. A broadcast receiver pauses playback when a video ad opens, and resumes it on close
 * only if the ad caused that pause.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.daltedex.dialer.base.stat.StatRecorder;

import java.util.ArrayList;
import java.util.List;

public class LiteMusicService extends Service {
    private final String TAG = getClass().getSimpleName();
    private OnAudioFocusPlayerManager audioPlayerManager = new OnAudioFocusPlayerManager();
    private Player binder = new Player();
    /**
     * Queue order decides what next() plays; addToQueue, removeFromQueue, indexOfMusic and next
     * touch it only while holding listLock.
     */
    private ArrayList<Music> musicList = new ArrayList<>();
    private final Object listLock = new Object();
    /**
     * Position of playMusic in the queue, or -1 when idle or when the item being played is not in
     * the queue.
     */
    private int playIndex = -1;
    /**
     * Item currently loaded in the player; null means idle.
     */
    private Music playMusic;
    private PlayMode playMode;
    private boolean isPausedByBroadcast; // 视频广告播放时不允许继续播放铃声

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "CREATE service");
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter(MusicPlayerAction.ACTION_OPEN_VIDEO_AD);
        filter.addAction(MusicPlayerAction.ACTION_CLOSE_VIDEO_AD);
        registerReceiver(videoAdReceiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return binder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        // Returning true makes the system call onRebind, not onBind, when a client binds again
        // after every client has unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        stopSelf();

        super.onDestroy();
        // Frees the media player so that no audio outlives the service.
        audioPlayerManager.releasePlayer();

        unregisterReceiver(videoAdReceiver);
    }

    /**
     * The single binder handed to every client. MusicPlayerReceiver casts the IBinder straight to
     * this type, which works only for clients in the same process.
     */
    public final class Player extends Binder implements IControlCommand<Music>, IPlayerCommand<Music> {
        /**
         * Duplicates are not filtered, so a listener added twice receives every event twice.
         */
        private List<OnMusicStateListener> onMusicStateListeners;

        Player() {
            Log.d(TAG, "CREATE binder");
            onMusicStateListeners = new ArrayList<>();
            onMusicStateListeners.clear();
        }

        public void addMusicStateListener(OnMusicStateListener listener) {
            if (listener == null) {
                return;
            }
            onMusicStateListeners.add(listener);
        }

        public void removeMusicStateListener(OnMusicStateListener listener) {
            if (listener == null) {
                return;
            }
            onMusicStateListeners.remove(listener);
        }

        /**
         * Resets to the idle state and notifies listeners, but leaves the media player untouched.
         */
        void clean() {
            playIndex = -1;
            playMusic = null;
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onIdle();
            }
        }

        /**
         * If music equals the current item, the existing player resumes. Otherwise the old player
         * is released, the new URL is started, and the item is saved as last played. In both cases
         * playIndex becomes the first equal queue entry, or -1 if the item is absent; for example,
         * playing an item outside the queue makes the next call to next() start at entry 0.
         */
        @Override
        public void play(Music music) {
            if (music == null) {
                return;
            }
            Log.d(TAG, "play " + music.getMusicName());
            int index = indexOfMusic(music);
            // A missing item is only logged; playback still goes ahead.
            if (index < 0) {
                Log.w(TAG, "No music in play list. " + music);
            }
            if (music.equals(playMusic)) {
                audioPlayerManager.resumePlay();
            } else {
                release();
                // On completion the finished player is released before next(), so the queue
                // advances on its own until onPlayAllFinish.
                audioPlayerManager.startPlay(music.getMusicUrl(), null, mediaPlayer -> {
                    Log.d(TAG, "onCompletion");
                    release();
                    next();
                    StatRecorder.record("path_matrix_show_caller", "auto_player_next", 1);
                }, null, new OnAudioFocusPlayerManager.OnPlayStateChangedOnFocusListener() {
                    @Override
                    public void playWhenGainFocus() {
                        Log.d(TAG, "playWhenGainFocus " + playMusic.getMusicName());
                        Player.this.play(playMusic);
                    }

                    @Override
                    public void pauseWhenLossFocus() {
                        Log.d(TAG, "pauseWhenLossFocus " + playMusic.getMusicName());
                        Player.this.pause();
                    }
                });
                MusicRecord.save(LiteMusicService.this, music);
            }
            playIndex = index;
            playMusic = music;
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onPlay(music);
            }
            // The notification is refreshed after the listeners, with playing set to true.
            notifyRemote(music, true);
        }

        @Override
        public void pause() {
            Log.d(TAG, "pause");
            // Passes the current item to listeners and the notification; it is null when nothing
            // has been played.
            audioPlayerManager.pausePlayer();
            for (OnMusicStateListener listener : onMusicStateListeners) {
                listener.onPause(playMusic);
            }
            notifyRemote(playMusic, false);
        }

        private void notifyRemote(Music music, boolean playing) {
            NotificationCreater.create(getBaseContext(), music, playing);
        }

        @Override
        public Music next() {
            synchronized (listLock) {
                // Example: with 3 items and playIndex 2 the queue is done and state goes back to
                // -1/null; with playIndex 1, item 2 plays. An empty queue with playIndex -1 also
                // finishes, and so does a queue cut short under the playing item.
                if (playIndex >= musicList.size() - 1) {
                    // 已经是最后一个
                    release();
                    // release has already sent onPause for the finished item, so listeners see the
                    // pause before onPlayAllFinish.
                    for (OnMusicStateListener listener : onMusicStateListeners) {
                        listener.onPlayAllFinish();
                    }
                    playIndex = -1;
                    playMusic = null;
                    return null;
                }
                Music next = musicList.get(++playIndex);
                int nextIndex = playIndex;
                // play() runs with listLock held; Java locks are reentrant, so indexOfMusic can
                // take it again. play() recomputes playIndex as the first equal entry, so it is
                // set back to this entry, and a duplicated item goes on from its own position.
                play(next);
                playIndex = nextIndex;
                return next;
            }
        }

        @Override
        public void stop() {
            Log.d(TAG, "stop");
            // Only stops the player: playMusic, the listeners and the notification are left as
            // they are.
            audioPlayerManager.stopPlayer();
        }

        @Override
        public void release() {
            // Listeners hear about the pause before the player is freed. playMusic and playIndex
            // stay set, so callers such as next reset them themselves.
            if (playMusic != null) {
                for (OnMusicStateListener listener : onMusicStateListeners) {
                    listener.onPause(playMusic);
                }
            }
            audioPlayerManager.releasePlayer();
        }

        @Override
        public long getPlayPosition() {
            Log.d(TAG, "getPlayPosition");
            if (playIndex < 0) {
                throw new IllegalStateException("");
            }
            return 0;
        }

        @Override
        public void seek(long time) {
            Log.d(TAG, "seek");
        }

        @Override
        public boolean isPlaying(Music music) {
            // isInPlayState fails when playMusic is null, so the equals call is reached only with
            // an item loaded.
            return isInPlayState() && playMusic.equals(music);
        }

        @Override
        public boolean isInPlayState() {
            // An item must be loaded and the manager must report STATE_PLAY; the receiver uses
            // this check to decide whether an ad should pause playback.
            return playMusic != null && audioPlayerManager.getMediaState() == OnAudioFocusPlayerManager.STATE_PLAY;
        }

        @Override
        public boolean isInPauseState() {
            return playMusic != null && audioPlayerManager.getMediaState() == OnAudioFocusPlayerManager.STATE_PAUSE;
        }

        @Override
        public void addToQueue(List<Music> music, boolean front) {
            Log.d(TAG, "addToQueue " + music.size() + " " + front);
            synchronized (listLock) {
                // With front set the queue is replaced; otherwise items are appended. For example,
                // [A, B] plus [C] with front false gives [A, B, C], while front true gives [C].
                // playIndex is not changed in either case.
                if (front) {
                    musicList.clear();
                }
                musicList.addAll(music);
            }
        }

        @Override
        public void removeFromQueue(Music music) {
            Log.d(TAG, "removeFromQueue");
            synchronized (listLock) {
                // Removes only the first entry equal to music.
                musicList.remove(music);
            }
        }

        @Override
        public void setPlayMode(PlayMode mode) {
            Log.d(TAG, "setPlayMode");
        }

        @Override
        public Music getPlayMusic() {
            synchronized (listLock) {
                return playMusic;
            }
        }
    }

    /**
     * Linear scan using equals; it returns the first match, or -1 when the item is absent or the
     * queue is empty.
     */
    private int indexOfMusic(Music music) {
        synchronized (listLock) {
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).equals(music)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service after it was started, it restarts it and redelivers the
        // last start intent.
        return Service.START_REDELIVER_INTENT;
    }

    private BroadcastReceiver videoAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent.getAction()) {
                return;
            }
            Log.d(TAG, "receive " + intent.getAction());
            // Ignores broadcasts once the binder is no longer alive.
            if (binder == null || !binder.isBinderAlive()) {
                return;
            }
            switch (intent.getAction()) {
                case MusicPlayerAction.ACTION_OPEN_VIDEO_AD:
                    // The flag is set only when the ad interrupts active playback. If the user had
                    // already paused, it stays false and closing the ad does not resume.
                    if (binder.isInPlayState()) {
                        isPausedByBroadcast = true;
                        binder.pause();
                    }
                    break;
                case MusicPlayerAction.ACTION_CLOSE_VIDEO_AD:
                    // Resumes only if the ad caused the pause and the player is still paused. The
                    // play call takes the resume path because playMusic equals the current item.
                    if (isPausedByBroadcast && binder.isInPauseState()) {
                        binder.play(playMusic);
                        isPausedByBroadcast = false;
                    }
                    break;
                default:
            }
        }
    };
}
