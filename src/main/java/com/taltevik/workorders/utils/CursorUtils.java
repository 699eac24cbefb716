/*
 * Static helpers that read typed values from an Android Cursor by column name, render a cursor or
 * its current row as text, collect one column from every row into a list, and copy chosen columns
 * of the current row into a JSONObject. Each reader looks up the column index by name on every
 * call. Single-value readers use whatever row the cursor is on, while toString and the list
 * collectors move the cursor themselves and leave it on the last row when there is one.
 */
package com.taltevik.workorders.utils;

import android.database.Cursor;
import android.util.Base64;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class CursorUtils {


    public static String getString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    // Only a stored 1 is true, so 0, 2 or -1 all give false; DBUtils.FromContentValues writes
    // booleans as 1 or 0 to match.
    public static boolean getBoolean(Cursor cursor, String name) {
        int value = getInt(cursor, name);
        return value == 1;
    }

    public static int getInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    public static long getLong(Cursor cursor, String name) {
        return cursor.getLong(cursor.getColumnIndex(name));
    }

    public static byte[] getBlob(Cursor cursor, String name) {
        return cursor.getBlob(cursor.getColumnIndex(name));
    }

    public static float getFloat(Cursor cursor, String name) {
        return cursor.getFloat(cursor.getColumnIndex(name));
    }

    public static double getDouble(Cursor cursor, String name) {
        return cursor.getDouble(cursor.getColumnIndex(name));
    }


    public static boolean isNull(Cursor cursor, String name) {
        return cursor.isNull(cursor.getColumnIndex(name));
    }

    // Returns null for SQL NULL so callers can tell a missing value from a stored 0;
    // getBooleanObject below does the same before delegating to getBoolean.
    public static Double getDoubleObject(Cursor cursor, String name) {
        final int indexColumn = cursor.getColumnIndex(name);
        if (cursor.isNull(indexColumn)) {
            return null;
        } else {
            return cursor.getDouble(indexColumn);
        }
    }

    public static Boolean getBooleanObject(Cursor cursor, String name) {
        final int indexColumn = cursor.getColumnIndex(name);
        if (cursor.isNull(indexColumn)) {
            return null;
        } else {
            return getBoolean(cursor, name);
        }
    }


    // A null cursor gives null; a cursor with two rows gives 'Cursor count: 2' followed by a
    // 'Position: 0' line and a 'Position: 1' line.
    public static String toString(Cursor cursor) {

        String result = null;
        if (cursor != null) {

            int num = cursor.getCount();
            StringBuilder sb = new StringBuilder();
            sb.append("Cursor count: ").append(num);
            for (int position = 0; position < num; position++) {
                cursor.moveToPosition(position);
                sb.append("\nPosition: ").append(cursor.getPosition()).append(" ").append(toStringCurrentPosition(cursor));
            }
            result = sb.toString();
        }
        return result;
    }


    public static String toStringCurrentPosition(Cursor cursor) {

        StringBuilder sb = new StringBuilder();
        String[] columns = cursor.getColumnNames();
        for (String column : columns) {

            int currentColumnIndex = cursor.getColumnIndex(column);
            // Blob columns print as the word BLOB; every other type, null included, is read
            // through getString.
            String value = cursor.getType(currentColumnIndex) == Cursor.FIELD_TYPE_BLOB ? "BLOB" : cursor.getString(currentColumnIndex);
            sb.append(" ").append(column).append(":").append(value).append(" ");
        }

        return sb.toString();
    }


    // Positions by absolute index, so the cursor's starting position does not matter, and an empty
    // cursor yields an empty list. The int and long versions below work the same way.
    public static ArrayList<String> getStringArray(Cursor cursor, String columnName) {

        ArrayList<String> result = new ArrayList<>();
        int num = cursor.getCount();
        for (int position = 0; position < num; position++) {

            cursor.moveToPosition(position);
            result.add(getString(cursor, columnName));

        }

        return result;

    }

    public static ArrayList<Integer> getIntegerArray(Cursor cursor, String columnName) {

        ArrayList<Integer> result = new ArrayList<>();
        int num = cursor.getCount();
        for (int position = 0; position < num; position++) {

            cursor.moveToPosition(position);
            result.add(getInt(cursor, columnName));

        }

        return result;

    }

    public static ArrayList<Long> getLongArray(Cursor cursor, String columnName) {

        ArrayList<Long> result = new ArrayList<>();
        int num = cursor.getCount();
        for (int position = 0; position < num; position++) {

            cursor.moveToPosition(position);
            result.add(getLong(cursor, columnName));

        }

        return result;

    }

    // A null cursor counts as empty, so a query result can be tested before any separate null
    // check.
    public static boolean isEmpty(Cursor cursor) {
        return cursor == null || cursor.getCount() == 0;
    }

    public static boolean isNotEmpty(Cursor cursor) {
        return !CursorUtils.isEmpty(cursor);
    }

    public static JSONObject cursorToJsonObject(Cursor cursor, String[] columns) throws JSONException {
        JSONObject result = new JSONObject();

        for (String column : columns) {

            int currentColumnIndex = cursor.getColumnIndex(column);
            int currentColumnType = cursor.getType(currentColumnIndex);

            // Integers go in as long, floats as float, strings as-is and blobs as Base64 text
            // without line breaks; a NULL column matches no case and is left out of the object
            // rather than set to JSON null.
            switch (currentColumnType) {

                case Cursor.FIELD_TYPE_INTEGER:
                    result.put(column, getLong(cursor, column));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    result.put(column, getFloat(cursor, column));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    result.put(column, getString(cursor, column));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    result.put(column, Base64.encodeToString(getBlob(cursor, column), Base64.NO_WRAP));
                    break;
            }

        }

        return result;
    }
}
