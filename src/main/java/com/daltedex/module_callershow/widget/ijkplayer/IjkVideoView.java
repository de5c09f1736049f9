/*
 * Keeps one MediaPlayer at a time on a SurfaceView child. play releases any old player, makes a
 * new one with the stored looping and mute settings, and prepares it asynchronously, starting it
 * once it is ready. The surface may come before or after play: play attaches it if already valid,
 * and surfaceCreated attaches it to a player made earlier. Only prepared, completion, error and
 * surface-destroyed events reach the listener.
 */
package com.daltedex.module_callershow.widget.ijkplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;

/**
 * Plays a video file through Android's MediaPlayer on a surface, looping and muted when asked.
 * The listener's IMediaPlayer arguments are null: the player is Android's, not ijk's.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "IjkVideoView";
    private final SurfaceView mSurfaceView;
    /**
     * Null before the first play and after a release; resume and pause then do nothing.
     */
    private MediaPlayer mPlayer;
    private VideoStateListener mListener;
    private boolean mLooping;
    /**
     * Read only in play, so a change applies to the next video, not the one playing.
     */
    private boolean mMute;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        mListener = listener;
    }

    public void play(String path) {
        // The previous player is freed before the new one takes the field.
        releaseWithoutStop();
        mPlayer = new MediaPlayer();
        mPlayer.setLooping(mLooping);
        if (mMute) {
            // Zero on both channels mutes; an unmuted player keeps its default volume.
            mPlayer.setVolume(0f, 0f);
        }
        mPlayer.setOnPreparedListener(mp -> {
            mp.start();
            // Starting in the prepared callback begins playback as soon as prepareAsync finishes.
            if (mListener != null) mListener.onPrepared(null);
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mListener != null) mListener.onCompletion();
        });
        // With no listener this returns false, so MediaPlayer also calls the completion listener,
        // as it does for any error that isn't handled.
        mPlayer.setOnErrorListener((mp, what, extra) -> mListener != null && mListener.onError(what, extra));
        try {
            mPlayer.setDataSource(path);
            // The display is set only on a valid surface; otherwise surfaceCreated sets it later.
            if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            TLog.e(TAG, "can't play %s: %s", path, e);
            if (mListener != null) mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void resume() {
        try {
            // start throws IllegalStateException while the player is still preparing; the catch
            // turns that into a warning.
            if (mPlayer != null && !mPlayer.isPlaying()) mPlayer.start();
        } catch (IllegalStateException e) {
            TLog.w(TAG, "resume before prepared");
        }
    }

    public void pause() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) mPlayer.pause();
        } catch (IllegalStateException e) {
            TLog.w(TAG, "pause before prepared");
        }
    }

    /** Releases the player as it stands, without stopping it first. */
    public void releaseWithoutStop() {
        if (mPlayer != null) {
            // A released player can't be used again, so the field is cleared and play builds a new
            // one.
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the listener is told; the player is neither paused nor released here.
        if (mListener != null) mListener.onSurfaceDestroyed();
    }
}
