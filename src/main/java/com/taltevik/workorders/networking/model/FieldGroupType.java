/*
 * Models a field group type that carries only a name, read by Gson from the JSON key "name",
 * loaded from a database cursor through DBManager, and passed between Android components as a
 * Parcelable. Writing to the database is refused because save always throws, so instances come
 * only from JSON or from load.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FieldGroupType extends Base
    implements DBManageable<FieldGroupType>, Parcelable
{
    @SerializedName("name")
    String mName;

    public FieldGroupType() { }
    protected FieldGroupType(Parcel in) {
        // Only the name is read, matching writeToParcel; nothing from Base is read from or written
        // to the parcel here.
        mName = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }
    public static final Creator<FieldGroupType> CREATOR = new Creator<FieldGroupType>() {
        @Override
        public FieldGroupType createFromParcel(Parcel in) {
            return new FieldGroupType(in);
        }
        @Override
        public FieldGroupType[] newArray(int size) {
            return new FieldGroupType[size];
        }
    };

    @Override public ContentValues save(DBManager dbManager) {
        throw new UnsupportedOperationException("Field Group Types cannot be created from the mobile client");
    }
    @Override public FieldGroupType load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        this.mName = name;
    }
}
