package com.daltedex.module_callershow.ringtone.litePlayer;

import java.util.List;

/**
 * The queue around the player: add and remove, the play mode, the current music.
 */
public interface IControlCommand<T> {
    void addToQueue(List<T> music, boolean front);

    void removeFromQueue(T music);

    void setPlayMode(PlayMode mode);

    T getPlayMusic();
}
