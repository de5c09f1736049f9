package com.daltedex.module_callershow.ringtone.litePlayer;

/**
 * How the queue plays. LiteMusicService plays it in order to its end, whatever mode is set.
 */
public enum PlayMode {
    ORDER
}
