package com.daltedex.module_callershow.showdetail.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of the caller shows in use: the shows (table caller_show, each with its data as
 * JSON) and which show each phone number gets (table caller_show_number; the number "" stands for
 * every number). A contact's own show comes before the show for every number.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String FOR_ALL = "";
    private static final String DB_NAME = "caller_show.db";
    private static DataBaseHelper sInstance;
    private final Context mContext;
    private final Gson mGson = new Gson();

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    public static synchronized DataBaseHelper getInstance() {
        Context context = CallerEntry.getAppContext();
        if (sInstance == null || sInstance.mContext != context) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new DataBaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE caller_show (show_id INTEGER PRIMARY KEY, cat_id INTEGER, data TEXT,"
                + " self_local INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE caller_show_number (number TEXT PRIMARY KEY, show_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Digits (and a leading +) only, without China's +86. */
    public static String normalize(String number) {
        String normalized = PhoneNumberUtils.normalizeNumber(number);
        return normalized.startsWith("+86") ? normalized.substring(3) : normalized;
    }

    /** The show for number (null or empty: the show for every number), or null when none. */
    public CallerShowMetaInfo getCallerShowByPhoneNum(String number) {
        String own = number == null ? FOR_ALL : normalize(number);
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT s.show_id, s.cat_id FROM caller_show_number n"
                + " JOIN caller_show s ON s.show_id = n.show_id WHERE n.number IN (?, ?)"
                + " ORDER BY length(n.number) DESC LIMIT 1", new String[]{own, FOR_ALL})) {
            return cursor.moveToFirst() ? new CallerShowMetaInfo(cursor.getInt(0), cursor.getInt(1)) : null;
        }
    }

    /** Whether the show is one the user made that is kept on the phone only. */
    public boolean isSelfLocalCallerShow(String showId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM caller_show WHERE show_id = ? AND self_local = 1", new String[]{showId})) {
            return cursor.moveToFirst();
        }
    }

    /** Sets the show for the numbers (FOR_ALL: every number); shows no number uses any more go. */
    public void setCallerShow(ShowListModel.Data show, List<String> numbers) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("show_id", show.showId);
            values.put("cat_id", show.catId);
            values.put("data", mGson.toJson(show));
            db.insertWithOnConflict("caller_show", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            for (String number : numbers) {
                ContentValues target = new ContentValues();
                target.put("number", FOR_ALL.equals(number) ? FOR_ALL : normalize(number));
                target.put("show_id", show.showId);
                db.insertWithOnConflict("caller_show_number", null, target, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.execSQL("DELETE FROM caller_show WHERE self_local = 0"
                    + " AND show_id NOT IN (SELECT show_id FROM caller_show_number)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The shows in use, the one set last first. */
    public List<ShowListModel.Data> getUsingShows() {
        List<ShowListModel.Data> shows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT data FROM caller_show"
                + " WHERE show_id IN (SELECT show_id FROM caller_show_number) ORDER BY rowid DESC", null)) {
            while (cursor.moveToNext()) {
                shows.add(mGson.fromJson(cursor.getString(0), ShowListModel.Data.class));
            }
        }
        return shows;
    }

    public void updateShow(ShowListModel.Data show) {
        ContentValues values = new ContentValues();
        values.put("cat_id", show.catId);
        values.put("data", mGson.toJson(show));
        getWritableDatabase().update("caller_show", values, "show_id = ?", new String[]{String.valueOf(show.showId)});
    }
}
