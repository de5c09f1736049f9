// Stand-in for the ringtone-setting library (its shrunk setter), which can't be had here: it sets
// the file as the default call, SMS/notification or alarm sound through Android's RingtoneManager.
package com.iflytek.lib.localringset.c;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;

public class b {
    public static void a(Context context, String ringPath, String ringId, boolean checkPermission,
                         com.iflytek.lib.localringset.b.b callback) {
        set(context, ringPath, ringId, checkPermission, RingtoneManager.TYPE_RINGTONE, callback);
    }

    public static void b(Context context, String ringPath, String ringId, boolean checkPermission,
                         com.iflytek.lib.localringset.b.b callback) {
        set(context, ringPath, ringId, checkPermission, RingtoneManager.TYPE_ALARM, callback);
    }

    public static void c(Context context, String ringPath, String ringId, boolean checkPermission,
                         com.iflytek.lib.localringset.b.b callback) {
        set(context, ringPath, ringId, checkPermission, RingtoneManager.TYPE_NOTIFICATION, callback);
    }

    public static void d(Context context, String ringPath, String ringId, boolean checkPermission,
                         com.iflytek.lib.localringset.b.b callback) {
        set(context, ringPath, ringId, checkPermission, RingtoneManager.TYPE_NOTIFICATION, callback);
    }

    private static void set(Context context, String ringPath, String ringId, boolean checkPermission, int type,
                            com.iflytek.lib.localringset.b.b callback) {
        if (checkPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            callback.onSettingsPermissionDenied(type, ringPath, ringId);
            return;
        }
        File file = new File(ringPath);
        if (!file.isFile()) {
            callback.onRingtoneSetFailed(type, ringPath, ringId);
            return;
        }
        try {
            Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Uri uri = null;
            try (Cursor cursor = context.getContentResolver().query(table,
                    new String[] {MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?",
                    new String[] {file.getAbsolutePath()}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                }
            }
            if (uri == null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringId);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
                values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
                uri = context.getContentResolver().insert(table, values);
            }
            if (uri == null) {
                callback.onRingtoneSetFailed(type, ringPath, ringId);
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            callback.onRingtoneSetSuccess(type, ringPath, ringId);
        } catch (Exception e) {
            callback.onRingtoneSetFailed(type, ringPath, ringId);
        }
    }
}
