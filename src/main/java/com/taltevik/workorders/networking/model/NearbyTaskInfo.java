/*
 * Extends Task with a transient reference back to the NearbyTask batch it belongs to, and can be
 * built from an existing Task plus an optional Boundary. It goes into and out of a parcel through
 * Task's own parcel code. Like its batch, it can only be loaded through the DBManager, never
 * saved.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class NearbyTaskInfo extends Task {

    /**
     * Transient, so Gson skips it; set it after loading to link the entry to its batch.
     */
    transient NearbyTask mNearbyTask;

    public NearbyTaskInfo() {
    }

    // Initialize with a Task and Boundary
    public NearbyTaskInfo(Task task, Boundary boundary) {

        // Copies only the id, name, boundary id, start dates and node id from the task; a non-null
        // boundary then replaces the boundary id and is attached.
        setId(task.getId());
        setName(task.getName());
        setBoundaryId(task.getBoundaryId());
        setStartDate(task.getStartDate());
        setPlannedStartDate(task.getPlannedStartDate());
        setNodeId(task.getNodeId());

        if (boundary != null) {
            setBoundaryId(boundary.getId());
            setBoundary(boundary);
        }

    }

    public NearbyTaskInfo(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<NearbyTaskInfo> CREATOR = new Parcelable.Creator<NearbyTaskInfo>() {
        @Override
        public NearbyTaskInfo createFromParcel(Parcel in) {
            return new NearbyTaskInfo(in);
        }

        @Override
        public NearbyTaskInfo[] newArray(int size) {
            return new NearbyTaskInfo[size];
        }
    };

    public ContentValues save(DBManager manager) {
        // Always throws, so entries cannot be persisted from the client.
        throw new UnsupportedOperationException("Nearby Task Infos cannot be created from the mobile client");
    }

    public NearbyTaskInfo load(DBManager manager, Cursor c) {
        manager.load(c, this);
        return this;
    }

    public NearbyTask getNearbyTask() {
        return mNearbyTask;
    }

    public void setNearbyTask(NearbyTask nearbyTask) {
        mNearbyTask = nearbyTask;
    }

}
