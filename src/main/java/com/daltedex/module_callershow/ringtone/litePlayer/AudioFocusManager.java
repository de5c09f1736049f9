/*
 * Requests and releases transient audio focus on the music stream, and passes focus changes on to
 * a caller's listener. The AudioManager and the change listener are created lazily on the first
 * request and then kept. This lets release abandon focus with the same listener instance that was
 * registered. Calling release before any request does nothing.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.Context;
import android.media.AudioManager;

import com.daltedex.module_callershow.CallerEntry;

public class AudioFocusManager {

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    /**
     * 请求焦点
     */
    @SuppressWarnings("deprecation")
    public int requestTheAudioFocus(final OnAudioFocusListener audioListener) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager)CallerEntry.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Built only once and reused on later requests, because abandonAudioFocus must receive the
        // same instance that was registered.
        if (mAudioFocusChangeListener == null) {
            mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        // Every gain kind, whether full, transient or duckable, is reported as a
                        // plain gain.
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            audioListener.onFocusGain();
                            break;
                        // Duckable loss is reported the same as full loss, so the listener cannot
                        // tell that lowering the volume would have been enough.
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            audioListener.onFocusLoss();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        // Returns the AudioManager result code, such as AUDIOFOCUS_REQUEST_GRANTED, so the caller
        // can decide whether to start playback.
        return mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 释放焦点
     */
    public void releaseTheAudioFocus() {
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * Callback that receives the collapsed gain or loss events from requestTheAudioFocus.
     */
    public interface OnAudioFocusListener {
        void onFocusGain();

        void onFocusLoss();
    }

}
