/*
 * Holds sync bookkeeping values (status, date and a comm stats code) as transient fields, so Gson
 * never puts them into or reads them from JSON. The class does not implement Parcelable itself. It
 * provides a parcel constructor and writeToParcel that encode each nullable field as a presence
 * byte followed by its value, in the same order on both sides.
 */
package com.taltevik.workorders.networking.model;

import android.os.Parcel;

public class SyncModel {

    // Variables.
    // =========================
    transient Integer mSyncStatus;
    transient Long mSyncDate;
    transient Integer mCommStats;

    // Constructor
    // =====================================

    public  SyncModel() { }

    /**
     * Must read in the order writeToParcel writes: status, then date, then comm stats.
     */
    protected SyncModel(Parcel in) {
        if ( in.readByte() == 0 ) {
            mSyncStatus = null;
        } else {
            mSyncStatus = in.readInt();
        }

        if ( in.readByte() == 0 ) {
            mSyncDate = null;
        } else {
            mSyncDate = in.readLong();
        }

        if ( in.readByte() == 0 ) {
            mCommStats = null;
        } else {
            mCommStats = in.readInt();
        }
    }

    // Getter setter
    // =====================================

    public final Integer getSyncStatus() {
        return mSyncStatus;
    }

    public final void setSyncStatus(Integer syncSstatus) {
        mSyncStatus = syncSstatus;
    }

    public final Long getSyncDate() {
        return mSyncDate;
    }

    public final void setSyncDate(Long syncDate) {
        this.mSyncDate = syncDate;
    }

    public final Integer getCommStats() {
        return mCommStats;
    }

    public final void setCommStats(Integer commStats) {
        this.mCommStats = commStats;
    }


    /**
     * Example: status 2, no date, comm stats 0 is written as byte 1, int 2, byte 0, byte 1, int 0.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (mSyncStatus == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(mSyncStatus);
        }

        if (mSyncDate == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(mSyncDate);
        }
        if (mCommStats == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(mCommStats);
        }
    }

}
