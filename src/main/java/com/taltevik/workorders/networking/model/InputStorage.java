/*
 * Models an input storage location that is read from JSON by Gson, loaded from a database cursor
 * through DBManager, and passed between Android components as a Parcelable. Unlike the other
 * read-only models here, its parcel layout starts with the Base fields through super. The writer
 * and the constructor therefore have to stay in step with Base's own parcel code as well as with
 * each other. save always throws, so instances only arrive from outside the client.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InputStorage extends Base
        implements DBManageable<InputStorage>, Parcelable
{
    @SerializedName("is_active") Boolean mIsActive;
    @SerializedName("name") String mName;
    @SerializedName("node_id") String mNodeId;
    @SerializedName("location_id") String mLocationId;

    public InputStorage() { }
    /**
     * Read order must mirror writeToParcel: the Base fields, name, node id, location id, then the
     * active flag. Here the flag is last, unlike in FinancialAccount, so the two layouts cannot
     * share code.
     */
    protected InputStorage(Parcel in) {
        super(in);
        mName = in.readString();
        mNodeId = in.readString();
        mLocationId = in.readString();
        // 0 = null, 1 = true, anything else = false
        byte mIsActiveVal = in.readByte();
        mIsActive = mIsActiveVal == 0x00 ? null : mIsActiveVal == 0x01;
    }

    @Override public int describeContents() {
        return 0;
    }
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Base writes first, so that the constructor's super(in) consumes exactly those bytes
        // before it reads the name.
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeString(mNodeId);
        dest.writeString(mLocationId);
        // The active flag goes last, after the location id; false is written as 2 and null as 0.
        dest.writeByte((byte) (mIsActive == null ? 0x00 : mIsActive ? 0x01 : 0x02));
    }
    public static final Creator<InputStorage> CREATOR = new Creator<InputStorage>() {
        @Override
        public InputStorage createFromParcel(Parcel in) {
            return new InputStorage(in);
        }
        @Override
        public InputStorage[] newArray(int size) {
            return new InputStorage[size];
        }
    };

    @Override public ContentValues save(DBManager dbManager) {
        // Refuses local creation of storage records, so they can only be loaded.
        throw new UnsupportedOperationException("Boundaries cannot be created from the mobile client");
    }
    @Override public InputStorage load(DBManager dbManager, Cursor cursor) {
        dbManager.load(cursor, this);
        return this;
    }

    public String getName() {
        return mName;
    }
    public void setName(String mName) {
        this.mName = mName;
    }
    public String getNodeId() {
        return mNodeId;
    }
    public void setNodeId(String mNodeId) {
        this.mNodeId = mNodeId;
    }
    public String getLocationId() {
        return mLocationId;
    }
    public void setLocationId(String mLocationId) {
        this.mLocationId = mLocationId;
    }
    /**
     * Returns the raw Boolean, which is null when the JSON or the parcel gave no value.
     */
    public Boolean isActive() {
        return mIsActive;
    }
    public void setActive(Boolean mIsActive) {
        this.mIsActive = mIsActive;
    }
}
