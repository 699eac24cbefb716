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
     * Transient, so it is not serialized, but it is written to a Parcel along with the id and name.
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
     * The id, name and translated name travel through a Parcel.
     */
    protected WorkOrderStatusType(Parcel in) {
        mId = in.readString();
        mName = in.readString();
        mTranslatedName = in.readString();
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
        // When the id is empty, all such instances share one hash code.
        if(!TextUtils.isEmpty(mId)) {
            return mId.hashCode();
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads these strings in this order.
        dest.writeString(mId);
        dest.writeString(mName);
        dest.writeString(mTranslatedName);
    }
}
