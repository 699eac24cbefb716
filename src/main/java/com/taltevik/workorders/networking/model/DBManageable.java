/*
 * Lets a model save itself through a DBManager, or fill itself from a cursor row.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

public interface DBManageable<T> {

    ContentValues save(DBManager handler);

    T load(DBManager handler, Cursor cursor);
}
