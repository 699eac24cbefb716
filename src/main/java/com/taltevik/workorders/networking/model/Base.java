/*
 * Shared base for synced models: a server id and a modify date, which Gson maps to JSON keys, plus
 * a local SQL id. Subclasses can chain parcel reading and writing through it, after SyncModel's
 * own fields.
 */
package com.taltevik.workorders.networking.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Base extends SyncModel {

    /**
     * Transient, so Gson skips it, and Base does not parcel it; it exists only on the local
     * object.
     */
    transient Long mSQLId;
    @SerializedName("id")
    /* package */ String mId;
    @SerializedName("modify_date")
    /* package */ String mModifyDate;

    public Base() {

    }

    public Base(final Base from) {
        mId = from.getId();
        mModifyDate = from.getModifyDate();
    }

    protected Base(Parcel in) {
        super(in);
        mId = in.readString();
        mModifyDate = in.readString();
    }

    public Long getSQLId() {
        return mSQLId;
    }

    public void setSQLId(final Long newValue) {
        mSQLId = newValue;
    }

    public final String getId() {
        return mId;
    }

    public final void setId(final String newValue) {
        mId = newValue;
    }

    public final String getModifyDate() {
        return mModifyDate;
    }

    public final void setModifyDate(final String newValue) {
        mModifyDate = newValue;
    }

    @Override
    public boolean equals(final Object to) {
    	if(to != null && to instanceof Base) {
    		Base toBase = (Base) to;
    		// When both ids are non-null, equality is exactly id equality; otherwise SyncModel's
    		// equals decides.
    		if(mId != null && toBase.mId != null) {
    			return mId.equals(toBase.mId);
    		}
    	}

    	return super.equals(to);
    }

    @Override
    public void writeToParcel(Parcel to, int flags) {
        super.writeToParcel(to, flags);
        to.writeString(mId);
        to.writeString(mModifyDate);
    }
}
