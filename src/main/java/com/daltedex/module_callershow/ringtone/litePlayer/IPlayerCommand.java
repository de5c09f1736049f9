package com.daltedex.module_callershow.ringtone.litePlayer;

/**
 * The player's own commands and state: play, pause, next through the queue, stop, release, seek.
 */
public interface IPlayerCommand<T> {
    void play(T music);

    void pause();

    T next();

    void stop();

    void release();

    long getPlayPosition();

    void seek(long time);

    boolean isPlaying(T music);

    boolean isInPlayState();

    boolean isInPauseState();
}
