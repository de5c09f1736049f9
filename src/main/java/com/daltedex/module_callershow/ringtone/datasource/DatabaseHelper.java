/*
 * Owns the SQLite database file for saved ringtones and creates one table, keyed by show id, the
 * first time the file is opened. Every caller shares a single lazily built instance through
 * getInstance. onCreate builds its CREATE TABLE statement from alternating column-name and
 * column-type strings, so adding a column means adding one name/type pair.
 */
package com.daltedex.module_callershow.ringtone.datasource;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.BaseUtil;

import java.security.InvalidParameterException;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "ringtone.db";
	
	/**
	 * SQLiteOpenHelper runs onCreate only when the file does not exist yet, so a database created
	 * earlier keeps its table layout when createBellTable changes unless this number changes too.
	 */
	private static final int DATABASE_VERSION = 1;


	public static final String TABLE_RINGTONE = "table_ringtone";


	private static DatabaseHelper sSingleton;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		TLog.d(DatabaseHelper.class, "create datebase helper");
	}
	
	/**
	 * The first call builds the helper from BaseUtil's application context, and later calls reuse
	 * it. synchronized keeps two threads that call this at the same moment from each creating a
	 * helper.
	 */
	public static synchronized DatabaseHelper getInstance() {
        if (sSingleton == null) {
            sSingleton = new DatabaseHelper(BaseUtil.getAppContext());
        }
        return sSingleton;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createBellTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public interface ColumnTypes {

		String INTEGER = "INTEGER";
		String LONG = "LONG";
		String FLOAT = "FLOAT";
		String TEXT = "TEXT";
		String INTEGER_PRIMARY = "INTEGER PRIMARY KEY";
		String LONG_PRIMARY = "LONG PRIMARY KEY";
		String TEXT_PRIMARY = "TEXT PRIMARY KEY";
		String TEXT_NOT_NULL = "TEXT NOT NULL";
	}


	public interface RingtoneColumns extends BaseColumns {
		String SHOW_ID = "showId";
		String URL = "url";
		String URL_HEAD = "urlHead";
		String NAME = "name";
		String AUTHOR = "author";
		String PLAY_COUNT = "playCount";
		String NICK_NAME = "nickName";
		String RING_DESC = "ringDesc";
		String DURATION = "duration";

	}

	private void createBellTable(SQLiteDatabase db) {
		db.execSQL(generateCreateTableSqlCause(TABLE_RINGTONE,
				RingtoneColumns.SHOW_ID, ColumnTypes.TEXT_PRIMARY,
				RingtoneColumns.URL, ColumnTypes.TEXT,
				RingtoneColumns.URL_HEAD, ColumnTypes.TEXT,
				RingtoneColumns.NAME, ColumnTypes.TEXT,
				RingtoneColumns.AUTHOR, ColumnTypes.TEXT,
				RingtoneColumns.PLAY_COUNT, ColumnTypes.INTEGER,
				RingtoneColumns.NICK_NAME, ColumnTypes.TEXT,
				RingtoneColumns.RING_DESC, ColumnTypes.TEXT,
				RingtoneColumns.DURATION, ColumnTypes.LONG));
	}

	/**
	 * Arguments after the table name must come in name/type pairs, so an odd count throws. For
	 * example, ("t", "a", "TEXT", "b", "INTEGER") gives "CREATE TABLE IF NOT EXISTS t (a TEXT,b
	 * INTEGER);".
	 */
	private static String generateCreateTableSqlCause(String tableName, String... columns) {
		if (tableName == null || tableName.length() == 0 ||
				columns == null || columns.length == 0 || columns.length % 2 != 0) {
			throw new InvalidParameterException();
		}
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append(tableName).append(" (");
		for (int i = 0; i < columns.length; i += 2) {
			builder.append(columns[i]).append(" ").append(columns[i + 1]);
			// Only pairs before the last one get a comma. With 4 strings, i=0 passes 0 < 2 and
			// gets a comma, while i=2 fails 2 < 2 and gets none.
			if (i < columns.length - 2) {
				builder.append(",");
			}
		}
		builder.append(");");
		TLog.d("execute sql", builder.toString());
		return builder.toString();
	}


}
