/*
 * Wraps one MediaPlayer drawing into a SurfaceView and tracks its state in mState. play releases
 * any earlier player, builds a new one from the item's video URL and prepares it asynchronously.
 * Playback starts on prepare unless pauseForce ran in between. Surface callbacks attach and detach
 * the display, because the surface may arrive after play. Detaching the view from a window
 * releases the player. The hook given to play gets onRenderStart and the relayed hint calls, and
 * the loop hook hears completions and seeks.
 */
package com.daltedex.module_callershow.showdetail.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.model.ShowItem;
import com.daltedex.module_callershow.widget.verticalviewpager.IFancyBrowserVideoLoopHook;

/**
 * The one video player of the detail page, moved onto the page in front (its hook) by
 * FancyBrowserPlaceView.bindPlayer. State 3 is playing. The sound is on until the user turns it
 * off, for every video after.
 */
public class FancyBrowserPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "FancyBrowserPlayerView";
    /**
     * There is no state 2; these values are only compared with each other.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private final SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private String mVideoUrl;
    private int mState = STATE_IDLE;
    private boolean mIsLoop;
    /**
     * Kept across play calls, so a muted user stays muted on the next video; applySound applies it
     * to each new player.
     */
    private boolean mSoundOn = true;
    /**
     * Remembers a pause asked for during preparation, so the prepared listener does not start
     * playback.
     */
    private boolean mPausedByForce;
    private IVideoStateHook mHook;
    private IFancyBrowserVideoLoopHook mLoopHook;

    public FancyBrowserPlayerView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsLoop(boolean loop) {
        mIsLoop = loop;
    }

    /** Plays the item's video from its start, telling hook and loopHook of its state. */
    public void play(ShowItem item, IVideoStateHook hook, IFancyBrowserVideoLoopHook loopHook) {
        // The old player is released first, so only one MediaPlayer exists at a time.
        release();
        mHook = hook;
        mLoopHook = loopHook;
        mVideoUrl = item.getVideoUrl();
        mPausedByForce = false;
        mPlayer = new MediaPlayer();
        applySound();
        mPlayer.setOnPreparedListener(mp -> {
            // A pauseForce during preparation leaves the player prepared but stopped in
            // STATE_PAUSED, so resumeForce can start it later.
            if (mPausedByForce) {
                mState = STATE_PAUSED;
                return;
            }
            mp.start();
            mState = STATE_PLAYING;
            mHook.onRenderStart();
        });
        // The loop hook hears every completion. With looping on, the seek back to 0 also fires
        // onSeekCompletion.
        mPlayer.setOnCompletionListener(mp -> {
            mLoopHook.onPlayCompletion();
            if (mIsLoop) {
                mp.seekTo(0);
                mp.start();
            } else {
                mState = STATE_PAUSED;
            }
        });
        mPlayer.setOnSeekCompleteListener(mp -> mLoopHook.onSeekCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            TLog.e(TAG, "play error %d/%d: %s", what, extra, mVideoUrl);
            mState = STATE_ERROR;
            return true;
        });
        try {
            mPlayer.setDataSource(mVideoUrl);
            // If the surface is not ready yet, surfaceCreated sets the display later.
            if (mSurfaceView.getHolder().getSurface() != null && mSurfaceView.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            mPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            TLog.e(TAG, "can't play %s: %s", mVideoUrl, e);
            mState = STATE_ERROR;
        }
    }

    public int getPlayerState() {
        return mState;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void pauseForce() {
        mPausedByForce = true;
        // Only a playing player is paused. While preparing, the flag alone stops the later start.
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    public void resumeForce() {
        mPausedByForce = false;
        // Only a paused player is restarted. While preparing, clearing the flag lets the prepared
        // listener start it.
        if (mState == STATE_PAUSED) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    /** Turns the sound off when on and on when off; whether it is on now. */
    public boolean toggleSound() {
        mSoundOn = !mSoundOn;
        applySound();
        return mSoundOn;
    }

    private void applySound() {
        if (mPlayer != null) {
            // Both channels get the same volume, either full or silent.
            float volume = mSoundOn ? 1f : 0f;
            mPlayer.setVolume(volume, volume);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even when there was no player, so getPlayerState reads idle after release.
        mState = STATE_IDLE;
    }

    /**
     * The item argument is not read; the hook checks its own bound item.
     */
    public void setAsUsingItem(ShowItem item) {
        if (mHook != null) {
            mHook.setAsUsingItem();
        }
    }

    public void hideScrollHint() {
        if (mHook != null) {
            mHook.hideScrollHint();
        }
    }

    public void displaySetHint() {
        if (mHook != null) {
            mHook.displaySetHint();
        }
    }

    public void hideTTRewardAdHint() {
        if (mHook != null) {
            mHook.hideTTRewardAdHint();
        }
    }

    public void hideTTRewardAdLock() {
        if (mHook != null) {
            mHook.hideTTRewardAdLock();
        }
    }

    /** Moved to another page or gone with the page: the player is let go. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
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
        if (mPlayer != null) {
            // The display is cleared when the surface goes away, and a later surfaceCreated
            // attaches the new surface.
            mPlayer.setDisplay(null);
        }
    }
}
