/*
 * Wraps one lazily created AudioPlayer and keeps its own play state in mState, which isPlaying and
 * the focus callbacks read instead of asking the player. Starting playback needs a network
 * connection, requests audio focus and subscribes to call-state changes; a ringing or answered
 * call pauses playback and a return to idle resumes it if the call interrupted it. On focus loss
 * or gain it does not pause or resume by itself but only notifies the supplied
 * OnPlayStateChangedOnFocusListener. PlayTimeUtil is started and ended around each playing
 * stretch, and releasePlayer drops the focus and call-state subscriptions.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.ringtone.NetworkUtil;
import com.daltedex.module_callershow.util.PlayTimeUtil;

public class OnAudioFocusPlayerManager implements AudioFocusManager.OnAudioFocusListener {
    private final String TAG = getClass().getSimpleName();

    /**
     * Values are compared, never combined; the 0 set by releasePlayer matches none of them, so
     * isPlaying is false then.
     */
    public static final int STATE_PAUSE = 0x2;
    public static final int STATE_STOP = 0x3;
    public static final int STATE_PLAY = 0x4;

    private AudioPlayer mAudioPlayer;
    private int mState;
    /**
     * Kept across several call-state events: a pause on ringing keeps it true when the later
     * off-hook event finds the player already paused.
     */
    private boolean mResumeAfterCall = false;

    private AudioManager audioManager;
    private AudioFocusManager audioFocusManager;
    private OnPlayStateChangedOnFocusListener playStateChangedOnFocusListener;
    /**
     * Set on focus loss while playing; cleared only when focus returns while mState is
     * STATE_PAUSE.
     */
    private boolean isSoundFocusLossed;
    private PlayTimeUtil playTimeUtil;

    public interface OnPlayStateChangedOnFocusListener {
        /**
         * 获得焦点，播放 （此时mState = STATE_PAUSE）
          */
        void playWhenGainFocus();
        /**
         * 失去焦点，暂停（此时mState = STATE_PLAY）
         */
        void pauseWhenLossFocus();
    }

    public OnAudioFocusPlayerManager(){
        audioFocusManager = new AudioFocusManager();
        playTimeUtil = new PlayTimeUtil();
    }

    public AudioPlayer getAudioPlayer() {
        return mAudioPlayer;
    }

    /**
     * Doesn't request audio focus or check the network; it only flips mState, resumes the player
     * and restarts timing.
     */
    public void resumePlay() {
        if (mAudioPlayer != null) {
            mState = STATE_PLAY;
            mAudioPlayer.resume();
            playTimeUtil.playStart();
        }
    }

    public void pausePlayer() {
        if (mAudioPlayer != null) {
            mState = STATE_PAUSE;
            mAudioPlayer.pause();
            playTimeUtil.playEnd();
        }
    }

    /**
     * Reports the tracked state, so it is true right after startPlay even before the player has
     * prepared.
     */
    public boolean isPlaying() {
        return (mState == STATE_PLAY);
    }

    public void startPlay(String uri,
                          final MediaPlayer.OnPreparedListener listener,
                          final MediaPlayer.OnCompletionListener completion,
                          final MediaPlayer.OnSeekCompleteListener onSeek,
                          final OnPlayStateChangedOnFocusListener playStateChangedOnFocusListener) {
        // Without network it returns before anything changes: no player, focus request, call
        // listener or new focus listener.
        if (!NetworkUtil.isNetworkAvailable()) {
            Log.w(TAG, "No network~");
            return;
        }

        if (mAudioPlayer == null) {
            audioManager = (AudioManager) CallerEntry.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioPlayer = new AudioPlayer();
        }
        // Called on every start; the system keeps one registration per listener object, so repeats
        // don't stack.
        addPhoneStateListener();
        // The result is only logged; playback proceeds even if focus is denied.
        int focusResult = audioFocusManager.requestTheAudioFocus(this);
        Log.d(TAG, "requestFocus " + focusResult);
        this.playStateChangedOnFocusListener = playStateChangedOnFocusListener;

        // Marked as playing before the player starts, so focus or call events arriving during
        // preparation already see STATE_PLAY.
        mState = STATE_PLAY;
        mAudioPlayer.startPlay(uri, listener, completion, onSeek);
        playTimeUtil.playStart();
    }

    /**
     * Same steps as the String overload, for a Uri source.
     */
    public void startPlay(Uri uri,
                          final MediaPlayer.OnPreparedListener listener,
                          final MediaPlayer.OnCompletionListener completion,
                          final MediaPlayer.OnSeekCompleteListener onSeek,
                          final OnPlayStateChangedOnFocusListener playStateChangedOnFocusListener) {
        if (!NetworkUtil.isNetworkAvailable()) {
            Log.w(TAG, "No network~");
            return;
        }

        if (mAudioPlayer == null) {
            audioManager = (AudioManager) CallerEntry.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            mAudioPlayer = new AudioPlayer();
        }
        addPhoneStateListener();
        int focusResult = audioFocusManager.requestTheAudioFocus(this);
        Log.d(TAG, "requestFocus " + focusResult);
        this.playStateChangedOnFocusListener = playStateChangedOnFocusListener;

        mState = STATE_PLAY;
        mAudioPlayer.startPlay(uri, listener, completion, onSeek);
        playTimeUtil.playStart();
    }

    public void stopPlayer() {
        if(mAudioPlayer != null) {
            mState = STATE_STOP;
            mAudioPlayer.stopPlay();
            playTimeUtil.playEnd();
        }
    }

    /**
     * Gives up the call listener and audio focus and drops the focus listener, so no later focus
     * callback reaches it.
     */
    public void releasePlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        removePhoneStateListener();
        audioFocusManager.releaseTheAudioFocus();
        playStateChangedOnFocusListener = null;
        mState = 0;
        playTimeUtil.playEnd();
    }

    public int getMediaState() {
        return mState;
    }

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing pauses only when the music stream volume is above zero; at volume 0 playback
            // continues through the ring.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                audioManager = (AudioManager) CallerEntry.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mAudioPlayer == null)
                    return;

                if (currentVolume > 0) {
                    // OR with the old flag so a repeated event after the pause, when the player is
                    // no longer playing, doesn't clear it. Example: playing, RINGING sets true and
                    // pauses; OFFHOOK sees isPlaying false but keeps true; IDLE resumes and clears
                    // it.
                    mResumeAfterCall = (mAudioPlayer.isPlaying() || mResumeAfterCall);
                    pausePlayer();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mAudioPlayer == null)
                    return;
                mResumeAfterCall = (mAudioPlayer.isPlaying() || mResumeAfterCall);
                pausePlayer();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (mAudioPlayer == null)
                    return;

                // Only resumes what a call paused; a pause made before the call stays paused.
                if (mResumeAfterCall) {
                    resumePlay();
                    mResumeAfterCall = false;
                }
            }
        }
    };

    private void addPhoneStateListener() {
        TelephonyManager manager = (TelephonyManager) CallerEntry.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void removePhoneStateListener() {
        TelephonyManager manager = (TelephonyManager) CallerEntry.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onFocusGain() {
        // Acts only on a loss recorded while playing and only if the state is now paused, so a
        // stop or release in between prevents the resume request.
        if (isSoundFocusLossed) {
            if (mState == STATE_PAUSE) {
                if (playStateChangedOnFocusListener != null) {
                    playStateChangedOnFocusListener.playWhenGainFocus();
                }
                isSoundFocusLossed = false;
            }
        }
    }

    @Override
    public void onFocusLoss() {
        // A loss while paused or stopped is ignored and sets no flag.
        if (mState == STATE_PLAY) {
            isSoundFocusLossed = true;
            if (playStateChangedOnFocusListener != null) {
                playStateChangedOnFocusListener.pauseWhenLossFocus();
            }
        }
    }
}
