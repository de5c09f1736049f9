/*
 * Reads and writes rows of the ringtone table through the shared DatabaseHelper, converting
 * between ShowRingModel data beans and RingtoneBean rows. query, insert, delete and update wrap
 * single SQLite calls on that one table. The list getters query with the fixed projection and turn
 * each cursor row into a RingtoneBean through DatabaseColumnHelper. saveOrUpdate asks
 * ringCollected whether to update or insert, and the bean-taking delete hands its work to a
 * background executor.
 */
package com.daltedex.module_callershow.ringtone.datasource;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseManager {

    /**
     * DatabaseColumnHelper reads a column by its position in this array, and the getters pass this
     * same array to query. Cursor column order therefore matches these positions, and the types
     * array below must list one type per entry in the same order.
     */
    private static final String[] projection = {
            DatabaseHelper.RingtoneColumns.SHOW_ID,
            DatabaseHelper.RingtoneColumns.URL,
            DatabaseHelper.RingtoneColumns.URL_HEAD,
            DatabaseHelper.RingtoneColumns.NAME,
            DatabaseHelper.RingtoneColumns.AUTHOR,
            DatabaseHelper.RingtoneColumns.PLAY_COUNT,
            DatabaseHelper.RingtoneColumns.NICK_NAME,
            DatabaseHelper.RingtoneColumns.RING_DESC,
            DatabaseHelper.RingtoneColumns.DURATION
    };


    // Type identifiers for DatabaseColumnHelper: 1 = integer, 3 = string
    private static final int[] types = {
            3,
            3,
            3,
            3,
            3,
            1,
            3,
            3,
            1
    };


    /**
     * The caller owns the returned cursor and must close it. Grouping and having are passed as
     * null, so rows come back unaggregated.
     */
    public static Cursor query(String[] projection,
                               String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(DatabaseHelper.TABLE_RINGTONE);

        Cursor c = qb.query(
                DatabaseHelper.getInstance().getReadableDatabase(),
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder
        );

        return c;
    }


    /**
     * insertOrThrow throws instead of returning -1. SHOW_ID is the table's primary key, so
     * inserting a show id already stored fails here.
     */
    public static long insert(ContentValues initialValues) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        long rowId = db.insertOrThrow(DatabaseHelper.TABLE_RINGTONE, null, initialValues);

        return rowId;
    }


    /**
     * Returns the number of rows removed. A null where removes every row of the table.
     */
    public static int delete(String where, String[] whereArgs) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        int count = db.delete(DatabaseHelper.TABLE_RINGTONE, where, whereArgs);

        return count;
    }


    /**
     * The count of changed rows from db.update is dropped, so callers cannot tell whether any row
     * matched.
     */
    public static void update(ContentValues values, String where, String[] whereArgs) {

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        db.update(DatabaseHelper.TABLE_RINGTONE, values, where, whereArgs);
    }


    /**
     * Returns all stored rows as data beans. If an exception happens part way through, it is
     * logged and the rows read before it are still returned.
     */
    @SuppressLint("InlinedApi")
	public static List<ShowRingModel.ResultBean.DataBean> getRingtoneList() {
        DatabaseColumnHelper helper = new DatabaseColumnHelper(projection, types);
        List<ShowRingModel.ResultBean.DataBean> list = new ArrayList<>();
        Cursor cursor = null;
        ShowRingModel.ResultBean.DataBean ringtoneBean = null;
        try {
            cursor = query(projection, null, null, null);
            // moveToFirst is false on an empty table, which skips the loop and leaves the list
            // empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ringtoneBean = beanConvertToData(getDataFromCursor(helper, cursor));
                    list.add(ringtoneBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            // Closing happens on both the normal and the failing path. A failure while closing is
            // also only logged, so this method never throws from here.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
        // The query gives no sort order, so the list is the reverse of whatever order SQLite
        // returned the rows in.
        Collections.reverse(list);
        return list;
    }


    /**
     * Same read loop as getRingtoneList, but it keeps RingtoneBean rows and leaves them in cursor
     * order.
     */
    @SuppressLint("InlinedApi")
	public static List<RingtoneBean> getRingtone() {

        DatabaseColumnHelper helper = new DatabaseColumnHelper(projection, types);
        List<RingtoneBean> list = new ArrayList<>();
        Cursor cursor = null;
        RingtoneBean ringtoneBean = null;
        try {
            cursor = query(projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ringtoneBean = getDataFromCursor(helper, cursor);
                    list.add(ringtoneBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
        return list;
    }


    /**
     * Because showId is the primary key, the list holds at most one row. A read failure is logged
     * and yields an empty or partial list.
     */
    @SuppressLint("InlinedApi")
    public static List<RingtoneBean> getRingtoneById(String showId) {
        DatabaseColumnHelper helper = new DatabaseColumnHelper(projection, types);
        List<RingtoneBean> list = new ArrayList<>();
        Cursor cursor = null;
        RingtoneBean bellBean = null;
        try {
            // The id is bound through "=?" rather than joined into the SQL text.
            cursor = query(projection, DatabaseHelper.RingtoneColumns.SHOW_ID + "=?", new String[]{showId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    bellBean = getDataFromCursor(helper, cursor);
                    list.add(bellBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
        return list;
    }

    /**
     * Every string column falls back to "" and every number to 0 when DatabaseColumnHelper cannot
     * read it, so a field is never left unset.
     */
    private static RingtoneBean getDataFromCursor(DatabaseColumnHelper helper, Cursor cursor){
        RingtoneBean ringtoneBean = new RingtoneBean();
        ringtoneBean.showId = helper.getString(cursor, DatabaseHelper.RingtoneColumns.SHOW_ID, "");
        ringtoneBean.url = helper.getString(cursor, DatabaseHelper.RingtoneColumns.URL, "");
        ringtoneBean.urlHead = helper.getString(cursor, DatabaseHelper.RingtoneColumns.URL_HEAD, "");
        ringtoneBean.name = helper.getString(cursor, DatabaseHelper.RingtoneColumns.NAME, "");
        ringtoneBean.author = helper.getString(cursor, DatabaseHelper.RingtoneColumns.AUTHOR, "");
        ringtoneBean.playCount = helper.getInt(cursor, DatabaseHelper.RingtoneColumns.PLAY_COUNT, 0);
        ringtoneBean.nickName = helper.getString(cursor,DatabaseHelper.RingtoneColumns.NICK_NAME, "");
        ringtoneBean.ringDesc = helper.getString(cursor, DatabaseHelper.RingtoneColumns.RING_DESC, "");
        // Duration is marked integer in types, so getInt reads it. A type other than 1 there would
        // make this return the default 0.
        ringtoneBean.duration = helper.getInt(cursor,DatabaseHelper.RingtoneColumns.DURATION, 0);
        return ringtoneBean;
    }

    /**
     * A null bean does nothing. Otherwise all nine columns are filled before choosing the path: an
     * existing show id is updated in place, and a new one is inserted.
     */
    public static void saveOrUpdate(ShowRingModel.ResultBean.DataBean bellBean) {
        if (bellBean != null) {
            RingtoneBean ringtoneBean = dataConvertToBean(bellBean);
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.RingtoneColumns.SHOW_ID, ringtoneBean.showId);
            values.put(DatabaseHelper.RingtoneColumns.URL, ringtoneBean.url);
            values.put(DatabaseHelper.RingtoneColumns.URL_HEAD, ringtoneBean.urlHead);
            values.put(DatabaseHelper.RingtoneColumns.NAME, ringtoneBean.name);
            values.put(DatabaseHelper.RingtoneColumns.AUTHOR, ringtoneBean.author);
            values.put(DatabaseHelper.RingtoneColumns.PLAY_COUNT, ringtoneBean.playCount);
            values.put(DatabaseHelper.RingtoneColumns.NICK_NAME, ringtoneBean.nickName);
            values.put(DatabaseHelper.RingtoneColumns.RING_DESC, ringtoneBean.ringDesc);
            values.put(DatabaseHelper.RingtoneColumns.DURATION, ringtoneBean.duration);
            // ringCollected runs a full query each time, so every save costs a read plus a write.
            if (ringCollected(ringtoneBean.showId)) {
                update(values, DatabaseHelper.RingtoneColumns.SHOW_ID + "=?", new String[]{ringtoneBean.showId});
            } else {
                values.put(DatabaseHelper.RingtoneColumns.SHOW_ID, ringtoneBean.showId);
                insert(values);
            }
        }
    }

    /**
     * Returns before the row is gone, because the deletion runs later on ThreadExecutor. A read
     * made right after this call can still see the row.
     */
    public static void delete(final ShowRingModel.ResultBean.DataBean bellBean) {
        if (bellBean == null) {
            return;
        } else {
            final RingtoneBean ringtoneBean = dataConvertToBean(bellBean);
            ThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The two-argument call resolves to the where/whereArgs overload, not back to
                    // this method.
                    DatabaseManager.delete(DatabaseHelper.RingtoneColumns.SHOW_ID + "=?",
                            new String[]{ringtoneBean.showId});
                }
            });
        }
    }

    /**
     * True when at least one row has this show id.
     */
    public static boolean ringCollected(String showId) {

        return getRingtoneById(showId).size() > 0;
    }

    /**
     * Copies each field of the network data bean into a RingtoneBean field of the same meaning.
     * Null input gives null.
     */
    private static RingtoneBean dataConvertToBean(ShowRingModel.ResultBean.DataBean dataBean) {

        if (dataBean == null) return null;
        RingtoneBean ringtoneBean = new RingtoneBean();
        ringtoneBean.showId = dataBean.getShow_id() ;
        ringtoneBean.url = dataBean.getUrl();
        ringtoneBean.urlHead =  dataBean.getUrl_head();
        ringtoneBean.name = dataBean.getName();
        ringtoneBean.author = dataBean.getAuthor();
        ringtoneBean.playCount = dataBean.getPlay_count();
        ringtoneBean.nickName = dataBean.getNick_name();
        ringtoneBean.ringDesc = dataBean.getRing_desc();
        ringtoneBean.duration = dataBean.getDuration();
        return ringtoneBean;
    }

    /**
     * The reverse of dataConvertToBean, used by getRingtoneList to hand rows back as data beans.
     */
    private static ShowRingModel.ResultBean.DataBean beanConvertToData(RingtoneBean ringtoneBean) {
        if (ringtoneBean == null) return null;
        ShowRingModel.ResultBean.DataBean dataBean = new ShowRingModel.ResultBean.DataBean();
        dataBean.setShow_id(ringtoneBean.showId);
        dataBean.setUrl(ringtoneBean.url);
        dataBean.setUrl_head(ringtoneBean.urlHead);
        dataBean.setName(ringtoneBean.name);
        dataBean.setAuthor(ringtoneBean.author);
        dataBean.setPlay_count(ringtoneBean.playCount);
        dataBean.setNick_name(ringtoneBean.nickName);
        dataBean.setRing_desc(ringtoneBean.ringDesc);
        dataBean.setDuration(ringtoneBean.duration);
        return dataBean;
    }
}
