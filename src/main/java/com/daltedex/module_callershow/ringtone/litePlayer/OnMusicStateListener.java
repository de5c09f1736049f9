package com.daltedex.module_callershow.ringtone.litePlayer;

/**
 * What LiteMusicService tells its clients: a music plays or pauses, the player went idle, or the
 * queue played to its end.
 */
public interface OnMusicStateListener {
    void onPlay(Music music);

    void onPause(Music music);

    void onIdle();

    void onPlayAllFinish();
}
