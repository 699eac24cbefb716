package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A status type that can be loaded from the database but never saved from here.
 */
public class WorkOrderStatusType extends Base implements DBManageable<WorkOrderStatusType>, Parcelable {

    @SerializedName("name")
    String mName;

    /**
     * Transient, and also not written to a Parcel, so the translated name exists only on the
     * instance that set it.
     */
    transient String mTranslatedName;

    public WorkOrderStatusType() {
        super();
    }

    public WorkOrderStatusType(String statusName) {
        super();
        mName = statusName;
    }

    public WorkOrderStatusType(String id, String statusName, String translatedName) {
        super();
        mId = id;
        mName = statusName;
        mTranslatedName = translatedName;
    }

    /**
     * Only the name travels through a Parcel. The id is lost, so an unparcelled instance compares
     * equal to any other instance with a null id.
     */
    protected WorkOrderStatusType(Parcel in) {
        mName = in.readString();
    }

    public static final Creator<WorkOrderStatusType> CREATOR = new Creator<WorkOrderStatusType>() {
        @Override
        public WorkOrderStatusType createFromParcel(Parcel in) {
            return new WorkOrderStatusType(in);
        }

        @Override
        public WorkOrderStatusType[] newArray(int size) {
            return new WorkOrderStatusType[size];
        }
    };

    @Override
    public ContentValues save(DBManager dbManager) {
        // Always throws. Status types can only be loaded.
        throw new UnsupportedOperationException("Cannot create new Work Order status types");
    }

    @Override
    public WorkOrderStatusType load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTranslatedName() {
        return mTranslatedName;
    }

    public void setTranslatedName(String translatedName) {
        mTranslatedName = translatedName;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof WorkOrderStatusType) {
            return TextUtils.equals(mId, ((WorkOrderStatusType)obj).mId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // When the id is empty, this falls back to the identity hash from Base or Object.
        if(!TextUtils.isEmpty(mId)) {
            return mId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads only this one string.
        dest.writeString(mName);
    }
}
