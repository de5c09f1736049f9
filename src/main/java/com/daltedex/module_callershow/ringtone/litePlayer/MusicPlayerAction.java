/*
 * Constants shared by the player classes: broadcast action strings, integer request codes, and the
 * extra key under which a Music item travels in an Intent. LiteMusicService listens for the two
 * video-ad actions. MusicPlayerReceiver matches the open, next and play actions and reads the
 * Music extra.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

public class MusicPlayerAction {
    public static final String ACTION_OPEN = "com.daltedex.music.player.open";
    public static final String ACTION_CLOSE = "com.daltedex.music.player.close";
    public static final String ACTION_NEXT = "com.daltedex.music.player.next";
    public static final String ACTION_PLAY = "com.daltedex.music.player.play";
    public static final String ACTION_OPEN_VIDEO_AD = "com.daltedex.music.player.open.ad.video";
    public static final String ACTION_CLOSE_VIDEO_AD = "com.daltedex.music.player.close.ad.video";

    public static final int REQUEST_CODE_NEXT = 1;
    public static final int REQUEST_CODE_PLAY = 2;
    public static final int REQUEST_CODE_PAUSE = 3;
    public static final int REQUEST_CODE_CLOSE = 4;
    public static final int REQUEST_CODE_OPEN = 5;

    public static final String EXTRA_KEY_MUSIC = "music";
}
