/*
 * Content-provider helpers: query one column of a URI into a list of strings, optionally filtered
 * and with given values removed, turn a ContentValues into a one-row cursor, and escape single
 * quotes for SQL literals. The list overloads chain: the column-and-value form builds a
 * SelectionQueryBuilder and delegates to the builder form, which the exclusion form also calls.
 */
package com.taltevik.workorders.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class DBUtils {

    /**
     * Returns the values of a column, optionally filtered by an equality condition on another column.
     *
     * @return a List<String> containing the column values
     */
    
    public static List<String> getResourceArray(Context context, Uri uri, String column, String whereColumnName, String whereColumnValue) {
        Preconditions.checkNotNull(context);
        SelectionQueryBuilder query = null;
        // The filter applies only when both name and value are non-empty; if either is null or
        // empty, query stays null and every row of the URI is returned.
        if (!TextUtils.isEmpty(whereColumnName) && !TextUtils.isEmpty(whereColumnValue)) {
            query = SelectionQueryBuilder.build().expr(whereColumnName, " = ", whereColumnValue);
        }
        return getResourceArray(context, uri, column, query);
    }

    public static List<String> getResourceArray(Context context, Uri uri, String column, SelectionQueryBuilder selectionQueryBuilder) {
        Preconditions.checkNotNull(context);
        List<String> result = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, StringUtils.projection(column), selectionQueryBuilder != null ? selectionQueryBuilder.getSelection() : null, selectionQueryBuilder != null ? selectionQueryBuilder.getArgsArray() : null, null);
        // A null cursor from the resolver yields an empty list; otherwise the cursor is closed
        // once the column has been copied out.
        if (cursor != null) {
            result = CursorUtils.getStringArray(cursor, column);
            cursor.close();
        }
        return result;
    }

    public static List<String> getResourceArray(Context context, Uri uri, String column, SelectionQueryBuilder query, List<String> except) {
        List<String> result = getResourceArray(context, uri, column, query);
        // removeAll drops every occurrence of each excluded value, e.g. [a, b, a] minus [a] gives
        // [b].
        result.removeAll(except);
        return result;
    }
    
    
    
    /**
     * Convert a ContentValues to a Cursor (aka, query result)
     *
     * @param cv the ContentValues
     * @return the corresponding SQLite cursor
     */
    public static Cursor FromContentValues(ContentValues cv) {

        if (cv != null && cv.size() > 0) {
            MatrixCursor mc = new MatrixCursor(cv.keySet().toArray(new String[cv.keySet().size()]));

            List<Object> values = new ArrayList<>();

            for (Map.Entry<String, Object> kv : cv.valueSet()) {
                if (kv.getValue() instanceof Boolean) {
                    // booleans are stored as ints
                    Boolean val = (Boolean) kv.getValue();
                    // Stored as 1 or 0 so that CursorUtils.getBoolean, which tests for 1, reads
                    // them back correctly.
                    values.add(val == null ? null : val ? 1 : 0);
                }
                else {
                    values.add(kv.getValue());
                }
            }

            mc.addRow(values);
            // Positioned on the single row so callers can read it at once; null or empty input
            // skips this and returns null.
            mc.moveToFirst();
            return mc;
        }

        return null;
    }

    
    
    /*
     ** Escapes single quotes for use in SQL literals: replaces "'" with "''"
     */

    public static String Escape(String value) {
        // For example O'Neil becomes O''Neil; the quote has no regex meaning, so replaceAll
        // matches it literally.
        return value.replaceAll("'", "''");
    }
    
    
}
