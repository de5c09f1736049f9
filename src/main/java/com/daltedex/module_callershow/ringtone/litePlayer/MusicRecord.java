/*
 * Persists the last played Music as JSON in a private SharedPreferences file and reads it back.
 * LiteMusicService calls save each time it starts a new track.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class MusicRecord {
    private static final String LAST_PLAY = "LAST_PLAY";

    public static void save(Context context, Music music) {
        SharedPreferences sp = context.getSharedPreferences(LAST_PLAY, Context.MODE_PRIVATE);
        // apply writes asynchronously, so the call returns before the value reaches disk.
        sp.edit().putString(LAST_PLAY, new Gson().toJson(music)).apply();
    }

    public static Music restore(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LAST_PLAY, Context.MODE_PRIVATE);
        return new Gson().fromJson(sp.getString(LAST_PLAY, ""), Music.class);
    }
}
