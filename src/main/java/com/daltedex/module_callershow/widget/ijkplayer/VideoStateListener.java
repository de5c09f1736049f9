/*
 * Callbacks for a video view's playback events. IjkVideoView calls only onPrepared (with a null
 * player), onCompletion, onError and onSurfaceDestroyed; onError's result tells MediaPlayer
 * whether the error was handled.
 */
package com.daltedex.module_callershow.widget.ijkplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Hears the state of an IjkVideoView's playback.
 */
public interface VideoStateListener {
    void onBufferingUpdate(int percent);

    void onSeekComplete();

    boolean onError(int what, int extra);

    boolean onInfo(IMediaPlayer mp, int what, int extra);

    void onSurfaceDestroyed();

    void onPrepared(IMediaPlayer mp);

    void onCompletion();

    void onBufferingStart();

    void onBufferingEnd();

    void onRenderingStart();

    void onSeekRenderingStart();
}
