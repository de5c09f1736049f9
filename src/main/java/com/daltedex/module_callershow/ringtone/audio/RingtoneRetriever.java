/*
 * Looks up the phone's current ringtone and reports it to a listener as a title and file path.
 * getSystemRingtone reads the VALUE column from the settings URI held by the RingType, resolves
 * each non-empty value through MediaStore, and calls the listener once for each row that resolves.
 * If no resolved row gave a non-empty path, it falls back to RingtoneManager's default ringtone
 * URI and reports that with an empty title. Any exception is printed and swallowed, and the outer
 * cursor is closed in finally.
 */
package com.daltedex.module_callershow.ringtone.audio;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

public class RingtoneRetriever {

    private static String TAG = "RingtoneRetriever";

    /**
     * The listener may be null and can be called more than once for one lookup, including once
     * more from the fallback when a resolved row had an empty or null path.
     */
    public static void getSystemRingtone(Context context, RingType type, OnRetrieveListener listener){
        String[] projections = new String[]{
                Settings.System.NAME,
                Settings.System.VALUE
        };
        Cursor cursor = null;
        try {
            String realPath = "";
            cursor = context.getContentResolver().query(type.uri, projections, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows whose VALUE is empty are skipped, so they never reach MediaStore.
                    String realUri = cursor.getString(cursor.getColumnIndex(Settings.System.VALUE));
                    if (TextUtils.isEmpty(realUri)) {
                        continue;
                    }
                    String[] filePathColumns = new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA};
                    // Resolves the stored URI to a title and file path through MediaStore columns;
                    // only the first row of that result is read. An empty result, as for a deleted
                    // file, is closed and skipped.
                    Cursor c = context.getContentResolver().query(Uri.parse(realUri), filePathColumns, null, null, null);
                    // A null cursor matches neither branch, so that row reports nothing and leaves
                    // realPath unchanged.
                    if (c != null && !c.moveToNext()) {
                        c.close();
                    } else if (c != null) {
                        String title = c.getString(c.getColumnIndex(MediaStore.MediaColumns.TITLE));
                        String path = c.getString((c.getColumnIndex(MediaStore.MediaColumns.DATA)));
                        c.close();
                        if (listener != null) {
                            listener.onRetrieve(new RingData(type, title, path));
                        }
                        // realPath keeps the path of the last reported row; only an empty value
                        // here leads to the fallback below.
                        realPath = path;
                    }
                }
            }

            if(TextUtils.isEmpty(realPath)){
                // The fallback always asks for TYPE_RINGTONE, which matches RingTone, the only
                // RingType value.
                // A phone without a default ringtone (silent) reports an empty path.
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE);
                // uri.getPath() keeps only the path part of the URI, dropping the scheme and
                // authority.
                String path = uri == null ? "" : uri.getPath();//获取文件路径
                if (listener != null) {
                    listener.onRetrieve(new RingData(type, "", path));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Immutable result passed to OnRetrieveListener; the title is empty when it came from the
     * fallback.
     */
    public static class RingData{
        private String title;
        private String path;
        private RingType ringType;

        RingData(RingType type, String title, String path){
            this.ringType = type;
            this.title = title;
            this.path = path;
        }

        public RingType getRingType() {
            return ringType;
        }

        public String getTitle() {
            return title;
        }

        public String getPath() {
            return path;
        }

        /**
         * Checks the file system on each call, so the answer can change after the lookup.
         */
        public boolean isReadable() {
            return new File(path).canRead();
        }
    }

    public interface OnRetrieveListener{
        void onRetrieve(RingData datas);
    }

    /**
     * Each constant carries the settings URI that getSystemRingtone queries.
     */
    public enum RingType{
        RingTone(Settings.System.DEFAULT_RINGTONE_URI);

        Uri uri;
        RingType(Uri uri){
            this.uri = uri;
        }
    }
}
