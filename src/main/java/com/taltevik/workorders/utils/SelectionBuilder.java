package com.taltevik.workorders.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper for building selection clauses for {@link SQLiteDatabase}. Each
 * appended clause is combined using {@code AND}. This class is <em>not</em>
 * thread safe.
 */
public class SelectionBuilder {
    private String mTable = null;
    private Map<String, String> mProjectionMap = new HashMap<>();
    private StringBuilder mSelection = new StringBuilder();
    /**
     * Arguments are stored in the order their clauses are added, so they must match the order of
     * the ? placeholders.
     */
    private ArrayList<String> mSelectionArgs = new ArrayList<>();

    /**
     * Append the given selection clause to the internal state. Each clause is
     * surrounded with parenthesis and combined using {@code AND}.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        // An empty clause with arguments would leave those arguments without placeholders, so it
        // throws instead.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }

            // Shortcut when clause is empty
            return this;
        }

        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }

        // Each clause is wrapped in parentheses so an OR inside it cannot bind across the joining
        // AND. For example, where("a=? OR b=?", "1", "2").where("c=?", "3") gives "(a=? OR b=?)
        // AND (c=?)" with args [1, 2, 3].
        mSelection.append("(").append(selection).append(")");
        
        if (selectionArgs != null) {
            Collections.addAll(mSelectionArgs, selectionArgs);
        }

        return this;
    }

    /**
     *
     * @param table name of the table to be queried
     * @return this builder
     */
    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * query, update and delete all require table() to have been called first.
     */
    private void assertTable() {
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     *
     * @param type the column name to be mapped
     * @param table the table to map to
     * @param column the column in that table
     * @return this builder
     */
    public SelectionBuilder mapToTable(String type, String table, String column) {
        // A table-qualified name keeps a column unambiguous when the same name appears in several
        // joined tables.
        mProjectionMap.put(type, table + "." + column);
        return this;
    }

    /**
     *
     * @param column the column to map
     * @param table the table to map to
     * @return this builder
     */
    public SelectionBuilder mapToTable(String column, String table) {
        mProjectionMap.put(column, table + "." + column);
        return this;
    }

    /**
     * Add column to projection map.
     * @param column name of the column
     * @param value the expression selected under the column name
     * @return this builder
     */
    public SelectionBuilder map(String column, String value) {
        // The alias keeps the original column name in the result, so cursor lookups by that name
        // still work.
        mProjectionMap.put(column, value + " AS " + column);
        return this;
    }

    /**
     * Get the resulting selection string.
     * @return this selection
     */
    public String getSelection() {
        return mSelection.toString();
    }

    /**
     * Get the resulting selection args.
     * @return this selection args
     */
    public String[] getSelectionArgs() {
        // With no clauses this returns an empty array, never null.
        return mSelectionArgs.toArray(new String[mSelectionArgs.size()]);
    }

    /**
     * Use the current {@link #map} to modify the given
     * list of columns.
     */
    public void mapColumns(String[] columns) {
        // Rewrites the caller's array in place; names with no mapping are left unchanged.
        for (int i = 0; i < columns.length; i++) {
            final String target = mProjectionMap.get(columns[i]);
            if (target != null) {
                columns[i] = target;
            }
        }
    }

    /**
     * Return list of columns that have been mapped so far.
     * @return this collection of mapped columns
     */
    public Collection<String> getMappedColumns() {
        // This is a live view of the map's values, so later map calls show up in it.
        return mProjectionMap.values();
    }
    
    @Override
    public String toString() {
        return "SelectionBuilder[table=" + mTable + ", selection=" + getSelection()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
    }

    /**
     * Execute query using the current internal state as {@code WHERE} clause.
     */
    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy,
            String having, String orderBy, String limit) {
        assertTable();
        // The caller's columns array is rewritten by the mapping; a null array selects all columns
        // and skips mapping.
        if (columns != null) mapColumns(columns);
        return db.query(mTable, columns, getSelection(), getSelectionArgs(), groupBy, having,
                orderBy, limit);
    }

    /**
     * Execute an {@link SQLiteDatabase#update(String, ContentValues, String, String[])}
     * call with the current internal state as {@code WHERE} clause.
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        assertTable();
        return db.update(mTable, values, getSelection(), getSelectionArgs());
    }

    /**
     * Execute an {@link SQLiteDatabase#delete(String, String, String[])}
     * call with the current internal state as {@code WHERE} clause.
     */
    public int delete(SQLiteDatabase db) {
        assertTable();
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }
}
