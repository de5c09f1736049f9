/*
 * Plays a ringtone from a URL string or a content Uri through at most one MediaPlayer at a time,
 * held in mMediaPlayer. Both startPlay methods go through newPlayer, which releases the old
 * player, builds a new one on the music stream and hooks up the caller's listeners before
 * preparing asynchronously. mPrepared and mPlayWhenPrepared are shared by the prepared callback
 * and by resume, pause and stopPlay, so a pause that comes while the player is still preparing
 * keeps it from starting.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.daltedex.module_callershow.CallerEntry;

import java.io.IOException;

/**
 * One MediaPlayer on the music stream. Each start drops the player before it and prepares a new
 * one, which starts when prepared unless it was paused in between; release drops it.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";

    /**
     * Null before the first start, after release, and after a setDataSource that threw
     * IOException.
     */
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    /**
     * Read when preparation ends: false means the prepared player stays silent until resume is
     * called.
     */
    private boolean mPlayWhenPrepared;

    public void startPlay(String url,
                          MediaPlayer.OnPreparedListener listener,
                          MediaPlayer.OnCompletionListener completion,
                          MediaPlayer.OnSeekCompleteListener onSeek) {
        MediaPlayer player = newPlayer(listener, completion, onSeek);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "startPlay " + url, e);
            // Drops the player just built so none is left half set up; it was released before
            // preparing, so the caller's listeners never hear from it.
            release();
        }
    }

    public void startPlay(Uri uri,
                          MediaPlayer.OnPreparedListener listener,
                          MediaPlayer.OnCompletionListener completion,
                          MediaPlayer.OnSeekCompleteListener onSeek) {
        MediaPlayer player = newPlayer(listener, completion, onSeek);
        try {
            player.setDataSource(CallerEntry.getAppContext(), uri);
            player.prepareAsync();
        } catch (IOException e) {
            Log.w(TAG, "startPlay " + uri, e);
            release();
        }
    }

    private MediaPlayer newPlayer(final MediaPlayer.OnPreparedListener listener,
                                  MediaPlayer.OnCompletionListener completion,
                                  MediaPlayer.OnSeekCompleteListener onSeek) {
        // Releasing first keeps a single player alive and resets both flags before they are set
        // again for the new one.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayWhenPrepared = true;
        // Playback starts before the caller's listener runs, so that listener sees a playing
        // player unless pause came in between.
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mPlayWhenPrepared) {
                mp.start();
            }
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
        mMediaPlayer.setOnCompletionListener(completion);
        mMediaPlayer.setOnSeekCompleteListener(onSeek);
        return mMediaPlayer;
    }

    public void resume() {
        mPlayWhenPrepared = true;
        // Before preparation only the flag is set, and the prepared callback starts playback;
        // after stopPlay mPrepared is false, so nothing starts until a new startPlay.
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stopPlay() {
        // Clearing the flag here too keeps a player that is still preparing from starting once it
        // is prepared.
        mPlayWhenPrepared = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
            // A stopped player must be prepared again before it can start.
            mPrepared = false;
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPlayWhenPrepared = false;
    }

    public boolean isPlaying() {
        // False when there is no player, so it can be called at any time.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }
}
