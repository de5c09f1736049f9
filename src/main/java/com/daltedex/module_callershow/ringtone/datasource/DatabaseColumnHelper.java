package com.daltedex.module_callershow.ringtone.datasource;

import android.database.Cursor;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps each column name to a type identifier and reads cursor values by that mapping. The position
 * a name gets here is used directly as the cursor column index, so the cursor must be queried with
 * getColumns(), in that order.
 */
public class DatabaseColumnHelper {

    private HashMap<String, Integer> indexes;
    private String[] columns;
    private int[] types;

    /**
     * Pass in two arrays with the same length of elements.
     * The first one contains column names; the second one contains the corresponding type identifiers
     * The column and type arrays have the same length.
     * @param columns Array of column names
     * @param types Array of type identifiers: 1 for integer, 2 for float, 3 for string
     */
    public DatabaseColumnHelper(String[] columns, int[] types) {
        // Rejects null arrays, an empty type array, and arrays of different lengths before
        // anything is stored.
        if (columns == null || types == null || types.length == 0 || columns.length != types.length) {
            throw new InvalidParameterException();
        }

        this.types = types;
        int length = columns.length;
        indexes = new HashMap<>(length);
        ArrayList<String> validColumns = new ArrayList<>(length);
        int validSize = 0;
        // Null or empty names are dropped and the remaining names are numbered 0, 1, 2… in order.
        // The same number indexes both the cursor and types, so callers should pass no null or
        // empty names. For a repeated name the later position wins in the map.
        for (String column : columns) {
            if (column != null && column.length() != 0) {
                validColumns.add(column);
                indexes.put(column, validSize++);
            }
        }

        // Every name was null or empty, so there is nothing to read.
        if (validSize <= 0) {
            throw new InvalidParameterException();
        }

        this.columns = validColumns.toArray(new String[validSize]);
    }

    /**
     * Return an array of valid columns
     *
     * @return An array of valid columns
     */
    public String[] getColumns() {
        return columns;
    }


    /**
     * Treats a null or empty name the same as an unknown one, returning -1.
     */
    private int getColumnIndex(String columnName) {
        if (columnName == null || columnName.length() == 0) {
            return -1;
        }
        Integer index = indexes.get(columnName);
        return index == null ? -1 : index;
    }

    /**
     * if can't get string, return defStr
     */
    public String getString(Cursor cursor, String columnName, String defStr) {
        return getString(cursor, columnName, defStr, false);
    }

    /**
     * throws InvalidParameterException when the column is missing or not of String type.
     */
    public String getStringOrThrow(Cursor cursor, String columnName) {
        return getString(cursor, columnName, null, true);
    }

    /**
     * With shouldThrow false, a missing or non-string column yields defStr. An SQL NULL in a
     * string column is returned as the cursor gives it, not replaced by defStr.
     */
    private String getString(Cursor cursor, String columnName, String defStr, boolean shouldThrow) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "does not exist.");
            }
            return defStr;
        }

        // 3 = string type
        if (types[columnIndex] != 3) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "is not of String type.");
            }
            return defStr;
        }

        return cursor.getString(columnIndex);
    }

    /**
     * if can't get int, return defInt
     */
    public int getInt(Cursor cursor, String columnName, int defInt) {
        return getInt(cursor, columnName, defInt, false);
    }

    /**
     * throws InvalidParameterException when the column is missing or not of integer type.
     */
    public int getIntOrThrow(Cursor cursor, String columnName) {
        return getInt(cursor, columnName, 0, true);
    }

    private int getInt(Cursor cursor, String columnName, int defInt, boolean shouldThrow) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "does not exist.");
            }
            return defInt;
        }
        int type = types[columnIndex];
        // 1 = integer type
        if (type != 1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "is not of integer type.");
            }
            return defInt;
        }

        // In strict mode a NumberFormatException from the cursor propagates. In lenient mode it
        // becomes defInt.
        if (shouldThrow) {
            return cursor.getInt(columnIndex);
        } else {
            try {
                return cursor.getInt(columnIndex);
            } catch (NumberFormatException e) {
                return defInt;
            }
        }
    }

    /**
     * if can't get long, return defLong
     */
    public long getLong(Cursor cursor, String columnName, long defLong) {
        return getLong(cursor, columnName, defLong, false);
    }

    /**
     * throws InvalidParameterException when the column is missing or not of integer type.
     */
    public long getLongOrThrow(Cursor cursor, String columnName) {
        return getLong(cursor, columnName, 0, true);
    }

    private long getLong(Cursor cursor, String columnName, long defLong, boolean shouldThrow) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "does not exist.");
            }
            return defLong;
        }
        // Long values use the integer identifier 1 as well; there is no separate long type.
        int type = types[columnIndex];
        // 1 = integer type
        if (type != 1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "is not of integer type.");
            }
            return defLong;
        }

        if (shouldThrow) {
            return cursor.getLong(columnIndex);
        } else {
            try {
                return cursor.getLong(columnIndex);
            } catch (NumberFormatException e) {
                return defLong;
            }
        }
    }

    /**
     * if can't get double, return defFloat
     */
    public double getDouble(Cursor cursor, String columnName, double defFloat) {
        return getDouble(cursor, columnName, defFloat, false);
    }

    /**
     * throws InvalidParameterException when the column is missing or not of float type.
     */
    public double getDoubleOrThrow(Cursor cursor, String columnName) {
        return getDouble(cursor, columnName, 0, true);
    }

    private double getDouble(Cursor cursor, String columnName, double defFloat, boolean shouldThrow) {
        int columnIndex = getColumnIndex(columnName);
        if (columnIndex == -1) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "does not exist.");
            }
            return defFloat;
        }
        int type = types[columnIndex];
        // 2 = float type
        if (type != 2) {
            if (shouldThrow) {
                throw new InvalidParameterException("Column " + columnName + "is not of float type.");
            }
            return defFloat;
        }

        // The lenient path turns a NumberFormatException into defFloat; the strict path lets it
        // propagate.
        if (shouldThrow) {
            return cursor.getDouble(columnIndex);
        } else {
            try {
                return cursor.getDouble(columnIndex);
            } catch (NumberFormatException e) {
                return defFloat;
            }
        }
    }

}
