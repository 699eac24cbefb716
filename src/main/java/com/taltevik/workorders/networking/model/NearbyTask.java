/*
 * Holds a batch of nearby task entries sent by the server, plus a list of deactivated identifiers,
 * both filled by Gson from JSON. The client can only load it through the DBManager, because save
 * always throws.
 */
package com.taltevik.workorders.networking.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NearbyTask extends Base implements DBManageable<NearbyTask> {

    @SerializedName("nearby_task_infos")
    List<NearbyTaskInfo> mNearbyTaskInfos;

    /**
     * Raw strings from the deactivated key; stays null when the JSON leaves it out.
     */
    @SerializedName("deactivated")
    List<String> mDeactivited;

    public NearbyTask() {
    }

    @Override
    public ContentValues save(DBManager manager) {
        throw new UnsupportedOperationException("Nearby Tasks cannot be created from the mobile client");
    }

    @Override
    public NearbyTask load(DBManager manager, Cursor c) {
        manager.load(c, this);
        return this;
    }

    public List<NearbyTaskInfo> getNearbyTaskInfos() {
        return mNearbyTaskInfos;
    }

    public void setNearbyTaskInfos(List<NearbyTaskInfo> nearbyTaskInfos) {
        mNearbyTaskInfos = nearbyTaskInfos;
    }

    public List<String> getDeactivited() {
        return mDeactivited;
    }

    public void setDeactivited(List<String> deactivited) {
        mDeactivited = deactivited;
    }

}
