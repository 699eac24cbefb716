/*
 * Extends the shared transfer data with a serialized attributes string and persists it through the
 * DBManager with save and load.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class Transfer extends TransferBase implements DBManageable<Transfer>
{

    @SerializedName("attributes")
    String mAttributes;

    public Transfer()
    {
    }

    public Transfer(TransferBase other)
    {
        super(other);
    }

    @Override
    public ContentValues save(DBManager manager)
    {
        ContentValues contentValues = manager.save(this);
        return contentValues;
    }

    @Override
    public Transfer load(DBManager manager, Cursor data)
    {
        manager.load(data, this);
        return this;
    }

    @Override
    public void copy(TransferBase other)
    {
        // Base fields are copied first, and the subclass field is added on top.
        super.copy(other);

        // Attributes are copied only when the source is a Transfer; from a plain TransferBase the
        // existing mAttributes is kept.
        if (other instanceof Transfer)
        {
            Transfer casted = (Transfer) other;
            this.mAttributes = casted.getAttributes();
        }
    }

    public String getAttributes()
    {
        return this.mAttributes;
    }

    public void setAttributes(String mAttributes)
    {
        this.mAttributes = mAttributes;
    }
}
